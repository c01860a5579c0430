/*
 * Holds the publicly readable settings as a bindable object: locale, company logo, motto and login
 * texts, end-user agreement, the email verification flag, a system message, the installation type
 * and host service names. The copy constructor lets the parent copy the shared settings fields
 * first, then copies each value from any PublicSettings. Locale and end-user agreement become
 * nested objects built with their own copy constructors. Every other value is a String or Boolean
 * stored as given. Jackson marks the object with "publicSettings" in the "type" property, and wrap
 * reuses an existing instance.
 */
package jetbrains.jetpass.rest.dto;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonTypeName;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import jetbrains.jetpass.api.settings.EndUserAgreement;
import jetbrains.jetpass.api.settings.Locale;
import jetbrains.jetpass.api.settings.PublicSettings;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "publicSettings")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeName("publicSettings")
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", defaultImpl = PublicSettingsJSON.class)
public class PublicSettingsJSON extends SettingsJSON implements PublicSettings {
    @XmlElement(name = "locale")
    private LocaleJSON locale;

    @XmlElement(name = "companyLogo")
    private String companyLogo;

    @XmlElement(name = "hubMottoHidden")
    private Boolean hubMottoHidden;

    @XmlElement(name = "loginMessage")
    private String loginMessage;

    @XmlElement(name = "loginFieldPlaceholder")
    private String loginFieldPlaceholder;

    @XmlElement(name = "endUserAgreement")
    private EndUserAgreementJSON endUserAgreement;

    @XmlElement(name = "emailVerificationRequired")
    private Boolean emailVerificationRequired;

    @XmlElement(name = "systemMessage")
    private String systemMessage;

    @XmlElement(name = "installationType")
    private String installationType;

    @XmlElement(name = "hostServiceName")
    private String hostServiceName;

    @XmlElement(name = "hostServiceApplicationName")
    private String hostServiceApplicationName;

    public PublicSettingsJSON() {
    }

    /**
     * Unlike the id-only references in the team classes, the nested locale and agreement here are
     * built with LocaleJSON's and EndUserAgreementJSON's own copy constructors.
     */
    public PublicSettingsJSON(@NotNull final PublicSettings that) {
        super(that);
        // The LocaleJSON constructor is called only for a non-null locale, so a missing locale
        // leaves the field null.
        if (that.getLocale() != null) {
            setLocale(new LocaleJSON(that.getLocale()));
        }
        setCompanyLogo(that.getCompanyLogo());
        // Both Boolean flags keep null as null. Code that reads isHubMottoHidden or
        // isEmailVerificationRequired into a boolean must handle null first, or unboxing throws.
        setHubMottoHidden(that.isHubMottoHidden());
        setLoginMessage(that.getLoginMessage());
        setLoginFieldPlaceholder(that.getLoginFieldPlaceholder());
        // The agreement follows the same rule as the locale: it is rebuilt only when present and
        // left null otherwise.
        if (that.getEndUserAgreement() != null) {
            setEndUserAgreement(new EndUserAgreementJSON(that.getEndUserAgreement()));
        }
        setEmailVerificationRequired(that.isEmailVerificationRequired());
        // The remaining strings are copied with no trimming, length check or validation, so empty
        // strings pass through unchanged.
        setSystemMessage(that.getSystemMessage());
        setInstallationType(that.getInstallationType());
        setHostServiceName(that.getHostServiceName());
        setHostServiceApplicationName(that.getHostServiceApplicationName());
    }

    @Nullable
    public LocaleJSON getLocale() {
        return locale;
    }

    @Nullable
    public String getCompanyLogo() {
        return companyLogo;
    }

    @Nullable
    public Boolean isHubMottoHidden() {
        return hubMottoHidden;
    }

    @Nullable
    public String getLoginMessage() {
        return loginMessage;
    }

    @Nullable
    public String getLoginFieldPlaceholder() {
        return loginFieldPlaceholder;
    }

    @Nullable
    public EndUserAgreementJSON getEndUserAgreement() {
        return endUserAgreement;
    }

    @Nullable
    public Boolean isEmailVerificationRequired() {
        return emailVerificationRequired;
    }

    @Nullable
    public String getSystemMessage() {
        return systemMessage;
    }

    @Nullable
    public String getInstallationType() {
        return installationType;
    }

    @Nullable
    public String getHostServiceName() {
        return hostServiceName;
    }

    @Nullable
    public String getHostServiceApplicationName() {
        return hostServiceApplicationName;
    }

    /**
     * The setters store their arguments directly and check nothing; for instance, nothing here
     * limits installationType to particular values.
     */
    @XmlTransient
    public void setLocale(@Nullable final LocaleJSON locale) {
        this.locale = locale;
    }

    @XmlTransient
    public void setCompanyLogo(@Nullable final String companyLogo) {
        this.companyLogo = companyLogo;
    }

    @XmlTransient
    public void setHubMottoHidden(@Nullable final Boolean hubMottoHidden) {
        this.hubMottoHidden = hubMottoHidden;
    }

    @XmlTransient
    public void setLoginMessage(@Nullable final String loginMessage) {
        this.loginMessage = loginMessage;
    }

    @XmlTransient
    public void setLoginFieldPlaceholder(@Nullable final String loginFieldPlaceholder) {
        this.loginFieldPlaceholder = loginFieldPlaceholder;
    }

    @XmlTransient
    public void setEndUserAgreement(@Nullable final EndUserAgreementJSON endUserAgreement) {
        this.endUserAgreement = endUserAgreement;
    }

    @XmlTransient
    public void setEmailVerificationRequired(@Nullable final Boolean emailVerificationRequired) {
        this.emailVerificationRequired = emailVerificationRequired;
    }

    @XmlTransient
    public void setSystemMessage(@Nullable final String systemMessage) {
        this.systemMessage = systemMessage;
    }

    @XmlTransient
    public void setInstallationType(@Nullable final String installationType) {
        this.installationType = installationType;
    }

    @XmlTransient
    public void setHostServiceName(@Nullable final String hostServiceName) {
        this.hostServiceName = hostServiceName;
    }

    @XmlTransient
    public void setHostServiceApplicationName(@Nullable final String hostServiceApplicationName) {
        this.hostServiceApplicationName = hostServiceApplicationName;
    }

    @NotNull
    public static PublicSettingsJSON wrap(@NotNull final PublicSettings that) {
        if (that instanceof PublicSettingsJSON) {
            return (PublicSettingsJSON) that;
        }
        return new PublicSettingsJSON(that);
    }
}
