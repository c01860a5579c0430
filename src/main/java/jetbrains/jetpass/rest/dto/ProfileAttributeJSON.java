/*
 * Holds a profile attribute's id, aliases, string value and prototype for XML/JSON transfer and
 * implements ProfileAttribute. The copy constructor converts each alias to an AliasJSON and builds
 * a new ProfileAttributePrototypeJSON from the source prototype, even when that prototype already
 * is a DTO. Equality and hashing use the id only, and wrap returns an existing
 * ProfileAttributeJSON instead of copying it.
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
import jetbrains.jetpass.api.authority.profile.ProfileAttribute;
import jetbrains.jetpass.api.authority.profile.ProfileAttributePrototype;
import jetbrains.jetpass.rest.dto.utils.JsonUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "profileAttribute")
@XmlAccessorType(XmlAccessType.FIELD)
public class ProfileAttributeJSON implements ProfileAttribute {
    @XmlElement(name = "id")
    private String id;

    @XmlElement(name = "aliases")
    private List<AliasJSON> aliases;

    @XmlElement(name = "value")
    private String value;

    @XmlElement(name = "prototype")
    private ProfileAttributePrototypeJSON prototype;

    public ProfileAttributeJSON() {
    }

    public ProfileAttributeJSON(@NotNull final ProfileAttribute that) {
        setId(that.getId());
        // A null alias iterable keeps aliases null; otherwise every alias becomes a new AliasJSON.
        if (that.getAliases() != null) {
            final List<AliasJSON> aggregated = new ArrayList<AliasJSON>();
            for (final Alias it : that.getAliases()) {
                aggregated.add(new AliasJSON(it));
            }
            setAliases(aggregated);
        }
        // The value is stored as given, with no check against the prototype.
        setValue(that.getValue());
        // The constructor is called directly rather than ProfileAttributePrototypeJSON.wrap, so
        // the result never shares its prototype object with the source.
        if (that.getPrototype() != null) {
            setPrototype(new ProfileAttributePrototypeJSON(that.getPrototype()));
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
    public String getValue() {
        return value;
    }

    @Nullable
    public ProfileAttributePrototypeJSON getPrototype() {
        return prototype;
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
    public void setValue(@Nullable final String value) {
        this.value = value;
    }

    @XmlTransient
    public void setPrototype(@Nullable final ProfileAttributePrototypeJSON prototype) {
        this.prototype = prototype;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof ProfileAttributeJSON)) return false;
        final ProfileAttributeJSON that = (ProfileAttributeJSON) o;
        // Two attributes are equal only when their ids match and are non-null; value and prototype
        // are ignored.
        return getId() != null && getId().equals(that.getId());
    }

    @Override
    public int hashCode() {
        // The identity hash for a null id keeps this consistent with equals.
        return getId() == null ? System.identityHashCode(this) : getId().hashCode();
    }

    @NotNull
    public static ProfileAttributeJSON wrap(@NotNull final ProfileAttribute that) {
        if (that instanceof ProfileAttributeJSON) {
            // Here the caller's own object comes back, so changes to the result reach it.
            return (ProfileAttributeJSON) that;
        }
        return new ProfileAttributeJSON(that);
    }
}
