/*
 * Carries one hub feature's id, aliases, key, name, description and two Boolean flags as a
 * JAXB/Jackson data object that implements HubFeature. XML binding uses field access, so the
 * private fields carry the element names and every setter is marked XmlTransient. Instances either
 * start empty from the no-arg constructor, which JAXB and Jackson need, or come from wrap, which
 * reuses an existing HubFeatureJSON and otherwise copies any HubFeature field by field. Equality
 * and hashing depend only on the id.
 */
package jetbrains.jetpass.rest.dto;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonTypeName;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import jetbrains.jetpass.api.Alias;
import jetbrains.jetpass.api.feature.HubFeature;
import jetbrains.jetpass.rest.dto.utils.JsonUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "hubFeature")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeName("hubFeature")
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", defaultImpl = HubFeatureJSON.class)
public class HubFeatureJSON implements HubFeature {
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

    @XmlElement(name = "restartRequired")
    private Boolean restartRequired;

    @XmlElement(name = "enabled")
    private Boolean enabled;

    public HubFeatureJSON() {
    }

    public HubFeatureJSON(@NotNull final HubFeature that) {
        setId(that.getId());
        // When the source has no aliases, the field stays null rather than becoming an empty list;
        // each alias that is present is copied into a new AliasJSON.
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
        setRestartRequired(that.isRestartRequired());
        setEnabled(that.isEnabled());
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
    public Boolean isRestartRequired() {
        return restartRequired;
    }

    @Nullable
    public Boolean isEnabled() {
        return enabled;
    }

    @XmlTransient
    public void setId(@Nullable final String id) {
        this.id = id;
    }

    @XmlTransient
    public void setAliases(@Nullable final Iterable<AliasJSON> aliases) {
        // The value is stored through JsonUtils.iterableToList, so the field is typed as List
        // while callers may pass any Iterable.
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
    public void setRestartRequired(@Nullable final Boolean restartRequired) {
        this.restartRequired = restartRequired;
    }

    @XmlTransient
    public void setEnabled(@Nullable final Boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof HubFeatureJSON)) return false;
        final HubFeatureJSON that = (HubFeatureJSON) o;
        // Two distinct instances are equal only when both ids are non-null and match, so a feature
        // with a null id equals nothing but itself.
        return getId() != null && getId().equals(that.getId());
    }

    @Override
    public int hashCode() {
        // A null id falls back to the identity hash, which matches equals; changing the id while
        // the object sits in a hash set or map moves it to another bucket.
        return getId() == null ? System.identityHashCode(this) : getId().hashCode();
    }

    @NotNull
    public static HubFeatureJSON wrap(@NotNull final HubFeature that) {
        // When the argument already is a HubFeatureJSON, the same object is returned, so setter
        // calls on the result also change the caller's object; any other HubFeature gets a copy.
        if (that instanceof HubFeatureJSON) {
            return (HubFeatureJSON) that;
        }
        return new HubFeatureJSON(that);
    }
}
