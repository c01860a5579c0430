/*
 * Holds a profile attribute prototype in a form that JAXB and Jackson can bind: an id, a list of
 * aliases, a name, a type string and a showOnUserList flag. The copy constructor reads each value
 * from any ProfileAttributePrototype and turns every alias into an AliasJSON. wrap calls that
 * constructor only when the input is not already this class. Equality rests on the id alone, so
 * equals and hashCode match instances by id and fall back to object identity while the id is null.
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
import jetbrains.jetpass.api.authority.profile.ProfileAttributePrototype;
import jetbrains.jetpass.rest.dto.utils.JsonUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Field access makes the binder read and write the private fields directly, and the XmlTransient
 * marks keep the setters out of the binding so no property is bound twice.
 */
@XmlRootElement(name = "profileAttributePrototype")
@XmlAccessorType(XmlAccessType.FIELD)
public class ProfileAttributePrototypeJSON implements ProfileAttributePrototype {
    @XmlElement(name = "id")
    private String id;

    @XmlElement(name = "aliases")
    private List<AliasJSON> aliases;

    @XmlElement(name = "name")
    private String name;

    @XmlElement(name = "type")
    private String type;

    @XmlElement(name = "showOnUserList")
    private Boolean showOnUserList;

    public ProfileAttributePrototypeJSON() {
    }

    public ProfileAttributePrototypeJSON(@NotNull final ProfileAttributePrototype that) {
        setId(that.getId());
        // A null alias list in the source leaves the field null rather than empty, so the output
        // still tells an absent list from an empty one.
        if (that.getAliases() != null) {
            final List<AliasJSON> aggregated = new ArrayList<AliasJSON>();
            for (final Alias it : that.getAliases()) {
                aggregated.add(new AliasJSON(it));
            }
            setAliases(aggregated);
        }
        setName(that.getName());
        setType(that.getType());
        setShowOnUserList(that.isShowOnUserList());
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
    public String getName() {
        return name;
    }

    @Nullable
    public String getType() {
        return type;
    }

    @Nullable
    public Boolean isShowOnUserList() {
        return showOnUserList;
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
    public void setName(@Nullable final String name) {
        this.name = name;
    }

    @XmlTransient
    public void setType(@Nullable final String type) {
        this.type = type;
    }

    @XmlTransient
    public void setShowOnUserList(@Nullable final Boolean showOnUserList) {
        this.showOnUserList = showOnUserList;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof ProfileAttributePrototypeJSON)) return false;
        final ProfileAttributePrototypeJSON that = (ProfileAttributePrototypeJSON) o;
        // A null id never counts as equal, even to another instance whose id is null; only the
        // same object passes, through the identity check above. For example, two new instances
        // with no id are unequal, while two instances that both have id "a" are equal.
        return getId() != null && getId().equals(that.getId());
    }

    @Override
    public int hashCode() {
        // Uses the identity hash while the id is null so that hashCode stays consistent with
        // equals. Setting the id afterwards changes the hash, so an instance must not have its id
        // changed while it sits in a hash-based collection.
        return getId() == null ? System.identityHashCode(this) : getId().hashCode();
    }

    @NotNull
    public static ProfileAttributePrototypeJSON wrap(@NotNull final ProfileAttributePrototype that) {
        if (that instanceof ProfileAttributePrototypeJSON) {
            return (ProfileAttributePrototypeJSON) that;
        }
        return new ProfileAttributePrototypeJSON(that);
    }
}
