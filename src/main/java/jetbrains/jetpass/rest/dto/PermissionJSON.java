/*
 * Describes a permission as an XML/JSON data object that implements Permission: id, aliases, key,
 * name, description, a global flag, entity type, operation, owning service and implied
 * permissions. The copy constructor fills everything except impliedPermissions, which only
 * setImpliedPermissions assigns, and it takes the service through ServiceJSON.wrap. equals and
 * hashCode use the id only, and wrap returns an existing PermissionJSON itself instead of copying
 * it.
 */
package jetbrains.jetpass.rest.dto;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import jetbrains.jetpass.api.Alias;
import jetbrains.jetpass.api.security.Permission;
import jetbrains.jetpass.rest.dto.utils.JsonUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "permission")
@XmlAccessorType(XmlAccessType.FIELD)
public class PermissionJSON implements Permission {
    @XmlElement(name = "id")
    private String id;

    @XmlElement(name = "aliases")
    private List<AliasJSON> aliases;

    @XmlElement(name = "key")
    private String key;

    @XmlElement(name = "name")
    private String name;

    @XmlElement(name = "description")
    private String description;

    @XmlElement(name = "global")
    private Boolean global;

    @XmlElement(name = "entityType")
    private String entityType;

    @XmlElement(name = "operation")
    private String operation;

    @XmlElement(name = "service")
    private ServiceJSON service;

    /**
     * These are nested PermissionJSON objects whose type refers back to this class, so a
     * permission can list others of the same kind.
     */
    @XmlElement(name = "impliedPermissions")
    private List<PermissionJSON> impliedPermissions;

    public PermissionJSON() {
    }

    public PermissionJSON(@NotNull final Permission that) {
        setId(that.getId());
        // When the source has no aliases, the field is null; otherwise each Alias is converted to
        // an AliasJSON in iteration order.
        if (that.getAliases() != null) {
            final List<AliasJSON> aggregated = new ArrayList<AliasJSON>();
            for (final Alias it : that.getAliases()) {
                aggregated.add(new AliasJSON(it));
            }
            setAliases(aggregated);
        }
        setKey(that.getKey());
        setName(that.getName());
        setDescription(that.getDescription());
        // A null Boolean stays null here rather than becoming false.
        setGlobal(that.isGlobal());
        setEntityType(that.getEntityType());
        setOperation(that.getOperation());
        // A null service is skipped, which leaves the field null; otherwise the value comes from
        // ServiceJSON.wrap rather than from a field-by-field copy here.
        if (that.getService() != null) {
            setService(ServiceJSON.wrap(that.getService()));
        }
    }

    @Nullable
    public String getId() {
        return id;
    }

    @Nullable
    public Iterable<AliasJSON> getAliases() {
        return aliases;
    }

    @Nullable
    public String getKey() {
        return key;
    }

    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    public String getDescription() {
        return description;
    }

    @Nullable
    public Boolean isGlobal() {
        return global;
    }

    @Nullable
    public String getEntityType() {
        return entityType;
    }

    @Nullable
    public String getOperation() {
        return operation;
    }

    @XmlTransient
    public void setId(@Nullable final String id) {
        this.id = id;
    }

    @XmlTransient
    public void setAliases(@Nullable final Iterable<AliasJSON> aliases) {
        this.aliases = JsonUtils.iterableToList(aliases);
    }

    @XmlTransient
    public void setKey(@Nullable final String key) {
        this.key = key;
    }

    @XmlTransient
    public void setName(@Nullable final String name) {
        this.name = name;
    }

    @XmlTransient
    public void setDescription(@Nullable final String description) {
        this.description = description;
    }

    @XmlTransient
    public void setGlobal(@Nullable final Boolean global) {
        this.global = global;
    }

    @XmlTransient
    public void setEntityType(@Nullable final String entityType) {
        this.entityType = entityType;
    }

    @XmlTransient
    public void setOperation(@Nullable final String operation) {
        this.operation = operation;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof PermissionJSON)) return false;
        final PermissionJSON that = (PermissionJSON) o;
        // Permissions are equal only by a non-null id; key, name and service take no part.
        return getId() != null && getId().equals(that.getId());
    }

    @Override
    public int hashCode() {
        // The hash is tied to the id so that equal permissions hash alike, and null ids fall back
        // to identity.
        return getId() == null ? System.identityHashCode(this) : getId().hashCode();
    }

    @NotNull
    public static PermissionJSON wrap(@NotNull final Permission that) {
        if (that instanceof PermissionJSON) {
            // When the argument already is a PermissionJSON, it is reused, so changing the result
            // changes the caller's object.
            return (PermissionJSON) that;
        }
        return new PermissionJSON(that);
    }

    @Nullable
    public ServiceJSON getService() {
        return service;
    }

    @XmlTransient
    public void setService(@Nullable final ServiceJSON service) {
        this.service = service;
    }

    @Nullable
    public List<PermissionJSON> getImpliedPermissions() {
        return impliedPermissions;
    }

    @XmlTransient
    public void setImpliedPermissions(@Nullable final List<PermissionJSON> impliedPermissions) {
        // The given list itself is stored, unlike in setAliases, which goes through
        // JsonUtils.iterableToList, so later changes to the caller's list show up here.
        this.impliedPermissions = impliedPermissions;
    }
}
