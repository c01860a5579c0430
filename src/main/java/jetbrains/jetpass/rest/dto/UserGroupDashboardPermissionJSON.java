/*
 * Grants a dashboard permission to a user group. It is bound to XML through its fields, and
 * Jackson picks its type from a 'type' property, falling back to this class when that property is
 * missing. The copy constructor fills the inherited id, aliases and permission, then keeps the
 * group as a UserGroupJSON that holds only its id. Equality and hashing use the id alone. Wrap
 * reuses an existing instance of this class.
 */
package jetbrains.jetpass.rest.dto;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.Alias;
import jetbrains.jetpass.api.dashboard.UserGroupDashboardPermission;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "userGroupDashboardPermission")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", defaultImpl = UserGroupDashboardPermissionJSON.class)
public class UserGroupDashboardPermissionJSON extends DashboardPermissionJSON implements UserGroupDashboardPermission {
    /**
     * Holds only a reference to the group. The copy constructor sets nothing on it but the id.
     */
    @XmlElement(name = "userGroup")
    private UserGroupJSON userGroup;

    public UserGroupDashboardPermissionJSON() {
    }

    public UserGroupDashboardPermissionJSON(@NotNull final UserGroupDashboardPermission that) {
        setId(that.getId());

        // When the source has aliases, each one is wrapped in a new AliasJSON in iteration order.
        // When it has none, the inherited alias list is not touched.
        if (that.getAliases() != null) {
            final List<AliasJSON> aggregated = new ArrayList<AliasJSON>();
            for (final Alias it : that.getAliases()) {
                aggregated.add(new AliasJSON(it));
            }
            setAliases(aggregated);
        }

        // The permission value is passed through as it is returned by the source.
        setPermission(that.getPermission());

        // A missing group leaves the field null. Otherwise a new UserGroupJSON is built and given
        // just the group's id.
        if (that.getUserGroup() != null) {
            final UserGroupJSON ref = new UserGroupJSON();
            ref.setId(that.getUserGroup().getId());
            setUserGroup(ref);
        }
    }

    @Override
    @Nullable
    public UserGroupJSON getUserGroup() {
        return userGroup;
    }

    @XmlTransient
    public void setUserGroup(@Nullable UserGroupJSON userGroup) {
        this.userGroup = userGroup;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o)
            return true;
        if (!(o instanceof UserGroupDashboardPermission))
            return false;

        final UserGroupDashboardPermission that = (UserGroupDashboardPermission) o;
        // Any UserGroupDashboardPermission with the same non-null id counts as equal, whatever its
        // group or permission.
        if (getId() != null && getId().equals(that.getId()))
            return true;

        return false;
    }

    @Override
    public int hashCode() {
        // Without an id, the identity hash is returned, consistent with equals then matching only
        // the same object.
        if (getId() == null)
            return System.identityHashCode(this);

        int result = 0;
        // Because the accumulator starts at 0, the result equals the id's hash code. An id hashing
        // to 100 gives 100.
        result = 31 * result + getId().hashCode();
        return result;
    }

    @NotNull
    public static UserGroupDashboardPermissionJSON wrap(@NotNull final UserGroupDashboardPermission that) {
        // Reuses the argument when it is already this class. Otherwise it builds a copy through
        // the constructor.
        if (that instanceof UserGroupDashboardPermissionJSON) {
            return (UserGroupDashboardPermissionJSON) that;
        }

        return new UserGroupDashboardPermissionJSON(that);
    }
}
