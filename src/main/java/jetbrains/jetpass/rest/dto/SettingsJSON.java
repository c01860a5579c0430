/*
 * Serves as the base data object for settings entities: it binds an id and a list of aliases for
 * JAXB and Jackson and implements Settings. The copy constructor rebuilds aliases as AliasJSON
 * wrappers. Equality and hashing depend on the id alone, and wrap converts only when the argument
 * is not already a SettingsJSON.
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
import jetbrains.jetpass.api.settings.Settings;
import jetbrains.jetpass.rest.dto.utils.JsonUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * No JsonTypeName is set here, and subclasses such as SmtpSettingsJSON declare their own. A
 * payload with no "type" property is read as a plain SettingsJSON.
 */
@XmlRootElement(name = "settings")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", defaultImpl = SettingsJSON.class)
public class SettingsJSON implements Settings {
    @XmlElement(name = "id")
    private String id;
    @XmlElement(name = "aliases")
    private List<AliasJSON> aliases;

    public SettingsJSON() {
    }

    /**
     * Aliases are copied only when the source returns a non-null iterable, with each one wrapped
     * in a new AliasJSON. Otherwise the field stays null.
     */
    public SettingsJSON(@NotNull Settings that) {
        setId(that.getId());
        if (that.getAliases() != null) {
            List<AliasJSON> aggregated = new ArrayList<AliasJSON>();
            for (Alias it : that.getAliases()) aggregated.add(new AliasJSON(it));
            setAliases(aggregated);
        }
    }

    @Override
    @Nullable
    public String getId() {
        return id;
    }

    @Override
    @Nullable
    public Iterable<AliasJSON> getAliases() {
        return aliases;
    }

    @XmlTransient
    public void setId(@Nullable String id) {
        this.id = id;
    }

    @XmlTransient
    public void setAliases(@Nullable Iterable<AliasJSON> aliases) {
        this.aliases = JsonUtils.iterableToList(aliases);
    }

    /**
     * Matches any Settings implementation, subclasses included, that has the same non-null id. An
     * object with no id is equal only to itself.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Settings)) return false;

        Settings that = (Settings)o;
        if (getId() != null && getId().equals(that.getId())) return true;
        return false;
    }

    /**
     * Uses the same scheme as equals: the identity hash when there is no id, and otherwise the
     * id's hash alone.
     */
    @Override
    public int hashCode() {
        if (getId() == null) return System.identityHashCode(this);

        int result = 0;
        result = result * 31 + getId().hashCode();
        return result;
    }

    @NotNull
    public static SettingsJSON wrap(@NotNull Settings that) {
        if (that instanceof SettingsJSON) return (SettingsJSON)that;
        else return new SettingsJSON(that);
    }
}
