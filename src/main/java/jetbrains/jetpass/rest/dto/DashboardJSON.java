/*
 * Carries a dashboard between the REST layer and the Dashboard API as a JAXB and Jackson data
 * object. JAXB binds the fields directly, since the setters are marked transient. Jackson reads
 * the "type" property to pick a subclass and falls back to this class. An instance is either
 * filled by a deserializer or copied from another Dashboard by the constructor or by wrap, and
 * equality rests on the inherited id alone.
 */
package jetbrains.jetpass.rest.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRawValue;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.Alias;
import jetbrains.jetpass.api.dashboard.Dashboard;
import jetbrains.jetpass.api.dashboard.DashboardPermission;
import jetbrains.jetpass.rest.dto.utils.JsonUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "dashboard")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "type",
        defaultImpl = DashboardJSON.class
)
@SuppressWarnings({"MarkerInterface", "UnusedDeclaration"})
public class DashboardJSON extends UuidJSON implements Dashboard {

    @XmlElement(name = "name") private String name;
    @XmlElement(name = "owner") private UserJSON owner;
    // Holds the dashboard content as JSON text. @JsonRawValue writes it into the output unquoted,
    // so it must already be valid JSON, and NON_NULL drops the key entirely while the field is
    // null.
    @XmlElement(name = "data") @JsonRawValue @JsonInclude(JsonInclude.Include.NON_NULL) private String data;
    @XmlElement(name = "permission") private String permission;
    @XmlElement(name = "access") private String access;
    @XmlElement(name = "permissions") private List<DashboardPermissionJSON> permissions;
    @XmlElement(name = "favorite") private Boolean favorite;
    @XmlElement(name = "ordinal") private Integer ordinal;

    public DashboardJSON() {
    }

    // Copies the id, aliases, name and data. Owner and permissions become references that carry
    // only their id, and permission, access, favorite and ordinal stay null.
    public DashboardJSON(@NotNull final Dashboard that) {
        this.setId(that.getId());
        if (that.getAliases() != null) {
            final List<AliasJSON> aggregated = new ArrayList<>();
            for (final Alias it : that.getAliases()) {
                aggregated.add(new AliasJSON(it));
            }
            this.setAliases(aggregated);
        }
        this.setName(that.getName());
        // Only the owner's id is kept, so the copy holds a stub user rather than the owner's other
        // fields.
        if (that.getOwner() != null) {
            final UserJSON ref = new UserJSON();
            ref.setId(that.getOwner().getId());
            this.setOwner(ref);
        }
        this.setData(that.getData());
        if (that.getPermissions() != null) {
            final List<DashboardPermissionJSON> references = new ArrayList<>();
            for (final DashboardPermission it : that.getPermissions()) {
                // Each source permission becomes a stub holding just its id. Its permission string
                // is not carried over, unlike in DashboardPermissionJSON's own copy constructor.
                final DashboardPermissionJSON ref = new DashboardPermissionJSON();
                ref.setId(it.getId());
                references.add(ref);
            }
            this.setPermissions(references);
        }
    }

    @Override
    @Nullable
    public String getName() {
        return name;
    }

    @Override
    @Nullable
    public UserJSON getOwner() {
        return owner;
    }

    @Override
    @Nullable
    public String getData() {
        return data;
    }

    @Nullable
    public String getPermission() {
        return permission;
    }

    @Override
    public String getAccess() {
        return access;
    }

    @Override
    @Nullable
    public Iterable<DashboardPermissionJSON> getPermissions() {
        return permissions;
    }

    @Override
    @Nullable
    public Boolean isFavorite() {
        return favorite;
    }

    @Override
    @Nullable
    public Integer getOrdinal() {
        return ordinal;
    }

    @XmlTransient
    public void setName(@Nullable final String name) {
        this.name = name;
    }

    @XmlTransient
    public void setOwner(@Nullable final UserJSON owner) {
        this.owner = owner;
    }

    // @JsonProperty makes Jackson read through this overload. The incoming node is re-serialized
    // with toString, so an object such as {"a":1} is stored as the text {"a":1} and later written
    // back raw.
    @JsonProperty
    public void setData(@Nullable final JsonNode data) {
        if (data != null) {
            // make sure data is valid JSON
            this.data = data.toString();
        } else {
            // A null node stores an empty JSON object instead of null, so the raw output stays
            // valid and the key is still written.
            this.data = "{}";
        }
    }

    // Plain overload used by the copy constructor. The text is stored unchecked, and null leaves
    // data out of the JSON output.
    public void setData(@Nullable final String data) {
        this.data = data;
    }

    @XmlTransient
    public void setPermission(@Nullable final String permission) {
        this.permission = permission;
    }

    @XmlTransient
    public void setPermissions(@Nullable final Iterable<DashboardPermissionJSON> permissions) {
        this.permissions = JsonUtils.iterableToList(permissions);
    }

    @XmlTransient
    public void setFavorite(@Nullable final Boolean favorite) {
        this.favorite = favorite;
    }

    @XmlTransient
    public void setOrdinal(@Nullable final Integer ordinal) {
        this.ordinal = ordinal;
    }

    @XmlTransient
    public void setAccess(final String access) {
        this.access = access;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Dashboard)) {
            return false;
        }
        final Dashboard that = (Dashboard)o;
        // Equality is by id alone, across any Dashboard implementation. An instance whose id is
        // null equals only itself.
        if (this.getId() != null && this.getId().equals(that.getId())) {
            return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Without an id, the identity hash keeps hashCode consistent with equals, which then
        // matches only this same object.
        if (this.getId() == null) {
            return System.identityHashCode(this);
        }

        int result = 0;
        // For id "abc" this gives 0 * 31 + "abc".hashCode(), which is just the id's own hash.
        result = result * 31 + this.getId().hashCode();

        return result;
    }

    @NotNull
    public static DashboardJSON wrap(@NotNull final Dashboard that) {
        // An existing DashboardJSON is returned as is, so the caller and the result share one
        // mutable instance. Any other Dashboard is copied through the constructor.
        if (that instanceof DashboardJSON) {
            return (DashboardJSON)that;
        } else {
            return new DashboardJSON(that);
        }
    }

}
