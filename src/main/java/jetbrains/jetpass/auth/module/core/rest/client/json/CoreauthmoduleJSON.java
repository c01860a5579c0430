/*
 * Serializable form of the core auth module settings for the REST client. It combines the base
 * module fields with the registration, password-restore, captcha and strength-policy values. wrap
 * turns any CoreAuthModule into this type, reusing the argument when it already is one and
 * otherwise copying it through the converting constructor. equals and hashCode depend only on the
 * id and ignore every other field, so an instance without an id equals only itself. JAXB maps the
 * fields directly, and Jackson chooses the subtype from a "type" property.
 */
package jetbrains.jetpass.auth.module.core.rest.client.json;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.Alias;
import jetbrains.jetpass.api.authority.UserGroup;
import jetbrains.jetpass.auth.module.core.rest.client.api.CoreAuthModule;
import jetbrains.jetpass.rest.dto.AliasJSON;
import jetbrains.jetpass.rest.dto.AuthmoduleJSON;
import jetbrains.jetpass.rest.dto.UserGroupJSON;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "coreauthmodule")
@XmlAccessorType(value = XmlAccessType.FIELD)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", defaultImpl = CoreauthmoduleJSON.class)
public class CoreauthmoduleJSON
        extends AuthmoduleJSON implements CoreAuthModule {

    /*    Basic   */

    @XmlElement(name = "registrationEnabled")
    private Boolean registrationEnabled;

    @XmlElement(name = "passwordRestoreEnabled")
    private Boolean passwordRestoreEnabled;

    @XmlElement(name = "captchaEnabled")
    private Boolean captchaEnabled;

    @XmlElement(name = "passwordStrengthPolicy")
    private Integer passwordStrengthPolicy;

    public CoreauthmoduleJSON() {
    }

    /**
     * Converting constructor. Each alias is converted into its own AliasJSON. Each auto-join group
     * becomes a stub that holds only the group id, so the rest of the group's data is not carried
     * over. A null alias list or group list is skipped, which leaves that field as the superclass
     * set it instead of creating an empty list.
     */
    public CoreauthmoduleJSON(@NotNull CoreAuthModule that) {
        setId(that.getId());
        if (that.getAliases() != null) {
            List<AliasJSON> aggregated = new ArrayList<AliasJSON>();
            for (Alias it : that.getAliases()) aggregated.add(new AliasJSON(it));
            setAliases(aggregated);
        }
        setName(that.getName());
        setOrdinal(that.getOrdinal());
        setAccountsSize(that.getAccountsSize());
        setDisabled(that.isDisabled());
        if (that.getAutoJoinGroups() != null) {
            List<UserGroupJSON> references = new ArrayList<UserGroupJSON>();
            for (UserGroup it : that.getAutoJoinGroups()) {
                UserGroupJSON ref = new UserGroupJSON();
                ref.setId(it.getId());
                references.add(ref);
            }
            setAutoJoinGroups(references);
        }
        // The four core settings are copied as boxed values, so null values pass through
        // unchanged.
        setRegistrationEnabled(that.isRegistrationEnabled());
        setPasswordRestoreEnabled(that.isPasswordRestoreEnabled());
        setCaptchaEnabled(that.isCaptchaEnabled());
        setPasswordStrengthPolicy(that.getPasswordStrengthPolicy());
    }
    @Nullable
    public Boolean isRegistrationEnabled() {
        return registrationEnabled;
    }

    @Nullable
    public Boolean isPasswordRestoreEnabled() {
        return passwordRestoreEnabled;
    }

    @Nullable
    public Boolean isCaptchaEnabled() {
        return captchaEnabled;
    }

    @Nullable
    public Integer getPasswordStrengthPolicy() {
        return passwordStrengthPolicy;
    }

    @XmlTransient
    public void setRegistrationEnabled(@Nullable Boolean registrationEnabled) {
        this.registrationEnabled = registrationEnabled;
    }

    @XmlTransient
    public void setPasswordRestoreEnabled(@Nullable Boolean passwordRestoreEnabled) {
        this.passwordRestoreEnabled = passwordRestoreEnabled;
    }

    @XmlTransient
    public void setCaptchaEnabled(@Nullable Boolean captchaEnabled) {
        this.captchaEnabled = captchaEnabled;
    }

    @XmlTransient
    public void setPasswordStrengthPolicy(@Nullable Integer passwordStrengthPolicy) {
        this.passwordStrengthPolicy = passwordStrengthPolicy;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Accepts any CoreAuthModule, not only this class, so this object can equal another
        // implementation that has the same id.
        if (!(o instanceof CoreAuthModule)) return false;
        CoreAuthModule that = (CoreAuthModule) o;
        // A null id never counts as a match, even when the other object's id is also null. Only
        // the same instance is equal in that case.
        if (getId() != null && getId().equals(that.getId())) return true;
        return false;
    }

    @Override
    public int hashCode() {
        // Without an id, the identity hash is used, which agrees with equals accepting only the
        // same instance.
        if (getId() == null) return System.identityHashCode(this);
        int result = 0;
        // Because result starts at 0, the hash is just the id's own hash. For id "abc" it is 0*31
        // + "abc".hashCode().
        result = result * 31 + getId().hashCode();
        return result;
    }
    @NotNull
    public static CoreauthmoduleJSON wrap(@NotNull CoreAuthModule that) {
        // Returns the argument itself when it is already this type, so changes made through the
        // result also change the caller's object.
        if (that instanceof CoreauthmoduleJSON) return (CoreauthmoduleJSON) that;
        return new CoreauthmoduleJSON(that);
    }

}
