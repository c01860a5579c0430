/*
 * Carries internal service settings as a JAXB/Jackson data object that also implements
 * InternalSettings: token, session and remember-me intervals, a hash anonymization flag, a captcha
 * key pair and a list of debug categories. The copy constructor reads every value from any
 * InternalSettings implementation, and wrap uses it only when the argument is not already this
 * class. Equality and hashing rest on the inherited id alone. Jackson writes the subtype name
 * "internal" in a "type" property and falls back to this class when that property is absent.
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
import jetbrains.jetpass.api.settings.InternalSettings;
import jetbrains.jetpass.rest.dto.utils.JsonUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * With FIELD access JAXB binds the annotated private fields directly, so element names come from
 * the field annotations, not from the getters.
 */
@XmlRootElement(name = "internalSettings")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeName("internal")
@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "type",
        defaultImpl = InternalSettingsJSON.class)
public class InternalSettingsJSON extends SettingsJSON implements InternalSettings {

    @XmlElement(name = "tokenInterval")
    private Integer tokenInterval;

    @XmlElement(name = "sessionInterval")
    private Integer sessionInterval;

    @XmlElement(name = "rememberMeInterval")
    private Integer rememberMeInterval;

    @XmlElement(name = "hashAnonymization")
    private Boolean hashAnonymization;

    @XmlElement(name = "captchaPublicKey")
    private String captchaPublicKey;

    @XmlElement(name = "captchaPrivateKey")
    private String captchaPrivateKey;

    /**
     * Held as a List because setDebugCategories converts its Iterable argument with
     * JsonUtils.iterableToList; the getter hands it back typed only as Iterable.
     */
    @XmlElement(name = "debugCategories")
    private List<String> debugCategories;

    public InternalSettingsJSON() {
        super();
    }

    /**
     * Aliases are rebuilt as new AliasJSON objects, while the strings, boxed numbers and debug
     * categories pass through the setters as returned by the source.
     */
    public InternalSettingsJSON(@NotNull final InternalSettings that) {
        super();
        setId(that.getId());
        // A null alias iterable skips setAliases, leaving the aliases as the superclass
        // constructor set them.
        if (that.getAliases() != null) {
            List<AliasJSON> aggregated = new ArrayList<AliasJSON>();
            for (Alias it : that.getAliases()) {
                aggregated.add(new AliasJSON(it));
            }
            setAliases(aggregated);
        }
        setTokenInterval(that.getTokenInterval());
        setSessionInterval(that.getSessionInterval());
        setRememberMeInterval(that.getRememberMeInterval());
        setHashAnonymization(that.isHashAnonymization());
        setCaptchaPublicKey(that.getCaptchaPublicKey());
        setCaptchaPrivateKey(that.getCaptchaPrivateKey());
        setDebugCategories(that.getDebugCategories());
    }

    @Override
    public Integer getSessionInterval() {
        return sessionInterval;
    }

    @Override
    public Integer getRememberMeInterval() {
        return rememberMeInterval;
    }

    @Override
    public Boolean isHashAnonymization() {
        return hashAnonymization;
    }

    @Override
    public Iterable<String> getDebugCategories() {
        return debugCategories;
    }

    @Override
    @Nullable
    public String getCaptchaPublicKey() {
        return captchaPublicKey;
    }

    @Override
    @Nullable
    public String getCaptchaPrivateKey() {
        return captchaPrivateKey;
    }

    @XmlTransient
    public void setSessionInterval(@Nullable Integer sessionInterval) {
        this.sessionInterval = sessionInterval;
    }

    @XmlTransient
    public void setRememberMeInterval(@Nullable Integer rememberMeInterval) {
        this.rememberMeInterval = rememberMeInterval;
    }

    @XmlTransient
    public void setHashAnonymization(Boolean hashAnonymization) {
        this.hashAnonymization = hashAnonymization;
    }

    @XmlTransient
    public void setCaptchaPublicKey(@Nullable String captchaPublicKey) {
        this.captchaPublicKey = captchaPublicKey;
    }

    @XmlTransient
    public void setCaptchaPrivateKey(@Nullable String captchaPrivateKey) {
        this.captchaPrivateKey = captchaPrivateKey;
    }

    /**
     * Converts before storing, so the field holds a List even when the caller passes some other
     * Iterable.
     */
    public void setDebugCategories(@Nullable Iterable<String> debugCategories) {
        this.debugCategories = JsonUtils.iterableToList(debugCategories);
    }

    @Override
    public Integer getTokenInterval() {
        return tokenInterval;
    }

    @XmlTransient
    public void setTokenInterval(Integer tokenInterval) {
        this.tokenInterval = tokenInterval;
    }

    /**
     * Equal to any InternalSettings whose id matches this non-null id; intervals, keys and
     * categories are ignored, and a null id matches only this same instance.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof InternalSettings)) {
            return false;
        }

        InternalSettings that = (InternalSettings) o;

        if (getId() != null && getId().equals(that.getId())) {
            return true;
        }

        return false;
    }

    /**
     * Kept consistent with equals: a null id gives the identity hash, otherwise 0 * 31 + h, which
     * is just the id's hash; an id "a" yields 97.
     */
    @Override
    public int hashCode() {
        if (getId() == null) {
            return System.identityHashCode(this);
        }
        int result = 0;
        result = result * 31 + getId().hashCode();
        return result;
    }

    /**
     * An argument that is already an InternalSettingsJSON comes back itself, so changes to the
     * result reach it; any other implementation gets a fresh copy.
     */
    @NotNull
    public static InternalSettingsJSON wrap(@NotNull final InternalSettings that) {
        return that instanceof InternalSettingsJSON ? (InternalSettingsJSON) that : new InternalSettingsJSON(that);
    }
}
