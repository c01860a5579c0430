/*
 * Grants a dashboard permission to a single user. It is bound to XML through its fields and
 * carries a 'type' property for Jackson. The copy constructor fills the id, aliases and permission
 * kept by DashboardPermissionJSON and stores the user only as an id reference. Equality and
 * hashing use the id alone. Wrap returns an existing instance of this class instead of copying it.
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
import jetbrains.jetpass.api.dashboard.UserDashboardPermission;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "userDashboardPermission")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", defaultImpl = UserDashboardPermissionJSON.class)
public class UserDashboardPermissionJSON extends DashboardPermissionJSON implements UserDashboardPermission {
    @XmlElement(name = "user")
    private UserJSON user;

    public UserDashboardPermissionJSON() {
    }

    public UserDashboardPermissionJSON(@NotNull final UserDashboardPermission that) {
        setId(that.getId());

        // Null aliases leave the inherited list unset. Otherwise each Alias becomes a new
        // AliasJSON in iteration order, so an empty source gives an empty list.
        if (that.getAliases() != null) {
            final List<AliasJSON> aggregated = new ArrayList<AliasJSON>();
            for (final Alias it : that.getAliases()) {
                aggregated.add(new AliasJSON(it));
            }
            setAliases(aggregated);
        }

        setPermission(that.getPermission());

        // A fresh UserJSON gets only the user's id, so the nested user is a reference. No other
        // user fields are set here.
        if (that.getUser() != null) {
            final UserJSON ref = new UserJSON();
            ref.setId(that.getUser().getId());
            setUser(ref);
        }
    }

    @Override
    @Nullable
    public UserJSON getUser() {
        return user;
    }

    /**
     * Accepts null, which is what the copy constructor leaves when the source has no user.
     */
    @XmlTransient
    public void setUser(@Nullable UserJSON user) {
        this.user = user;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o)
            return true;
        if (!(o instanceof UserDashboardPermission))
            return false;

        final UserDashboardPermission that = (UserDashboardPermission) o;
        // Only ids are compared, so two permissions with the same id are equal even if they name
        // different users or permissions.
        if (getId() != null && getId().equals(that.getId()))
            return true;

        return false;
    }

    @Override
    public int hashCode() {
        // An object with no id falls back to the identity hash, which agrees with equals treating
        // it as equal only to itself.
        if (getId() == null)
            return System.identityHashCode(this);

        int result = 0;
        // 31 * 0 + h reduces to h, so the result is the id's own hash code. An id hashing to 7
        // gives 7.
        result = 31 * result + getId().hashCode();
        return result;
    }

    @NotNull
    public static UserDashboardPermissionJSON wrap(@NotNull final UserDashboardPermission that) {
        // An argument that is already this DTO is returned as the same reference. Any other
        // implementation is copied.
        if (that instanceof UserDashboardPermissionJSON) {
            return (UserDashboardPermissionJSON) that;
        }

        return new UserDashboardPermissionJSON(that);
    }
}
