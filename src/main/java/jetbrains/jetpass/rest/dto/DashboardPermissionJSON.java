/*
 * Represents one dashboard permission for REST transfer. It extends UuidJSON for the inherited id
 * and aliases and adds a single permission string. An instance is built empty for deserialization
 * or copied from any DashboardPermission through the constructor or wrap, and it compares by id
 * alone.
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
import jetbrains.jetpass.api.dashboard.DashboardPermission;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "dashboardPermission")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "type",
        defaultImpl = DashboardPermissionJSON.class
)
@SuppressWarnings({"MarkerInterface", "UnusedDeclaration"})
public class DashboardPermissionJSON extends UuidJSON implements DashboardPermission {

    @XmlElement(name = "permission") private String permission;

    public DashboardPermissionJSON() {
    }

    // Unlike the id-only stubs that DashboardJSON creates, this copy keeps the aliases and the
    // permission string along with the id.
    public DashboardPermissionJSON(@NotNull final DashboardPermission that) {
        this.setId(that.getId());
        if (that.getAliases() != null) {
            final List<AliasJSON> aggregated = new ArrayList<>();
            for (final Alias it : that.getAliases()) {
                aggregated.add(new AliasJSON(it));
            }
            this.setAliases(aggregated);
        }
        this.setPermission(that.getPermission());
    }

    @Override
    @Nullable
    public String getPermission() {
        return permission;
    }

    @XmlTransient
    public void setPermission(@Nullable final String permission) {
        this.permission = permission;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DashboardPermission)) {
            return false;
        }
        final DashboardPermission that = (DashboardPermission)o;
        // Any DashboardPermission with the same non-null id is equal. With a null id, only the
        // same object is equal.
        if (this.getId() != null && this.getId().equals(that.getId())) {
            return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // The identity hash for a null id keeps hashCode in line with equals, which then matches
        // only this object.
        if (this.getId() == null) {
            return System.identityHashCode(this);
        }

        int result = 0;
        // The starting value is 0, so this reduces to the id's own hashCode.
        result = result * 31 + this.getId().hashCode();

        return result;
    }

    @NotNull
    public static DashboardPermissionJSON wrap(@NotNull final DashboardPermission that) {
        // Returns the argument itself when it is already of this class, so no copy is made.
        if (that instanceof DashboardPermissionJSON) {
            return (DashboardPermissionJSON)that;
        } else {
            return new DashboardPermissionJSON(that);
        }
    }

}
