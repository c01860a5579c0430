/*
 * Adds an enabled flag to the inherited secret fields, so the whole two-factor state is marshalled
 * through its fields by JAXB and typed by a 'type' property for Jackson. The copy constructor and
 * wrap turn any TwoFactorAuthentication into this form.
 */
package jetbrains.jetpass.rest.dto;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.authority.totp.TwoFactorAuthentication;

import org.jetbrains.annotations.NotNull;

@XmlRootElement(name = "twoFactoryAuthorization")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type", defaultImpl = TwoFactorAuthenticationJSON.class)
public class TwoFactorAuthenticationJSON extends TwoFactorAuthenticationSecretJSON implements TwoFactorAuthentication {
    /**
     * Boxed, so an unset flag stays null instead of defaulting to false.
     */
    @XmlElement(name = "enabled")
    private Boolean enabled;

    public TwoFactorAuthenticationJSON() {
    }

    public TwoFactorAuthenticationJSON(@NotNull final TwoFactorAuthentication that) {
        // The parent constructor copies the key, QR URI, scratch codes and failed-attempt counter
        // before the flag is set.
        super(that);

        setEnabled(that.isEnabled());
    }

    @Override
    public Boolean isEnabled() {
        return enabled;
    }

    @XmlTransient
    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    @NotNull
    public static TwoFactorAuthenticationJSON wrap(@NotNull final TwoFactorAuthentication that) {
        // An instance already of this class is returned as is, not copied, so later changes to the
        // result also change the argument.
        if (that instanceof TwoFactorAuthenticationJSON) {
            return (TwoFactorAuthenticationJSON) that;
        }

        return new TwoFactorAuthenticationJSON(that);
    }
}
