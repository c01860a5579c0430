/*
 * Mirrors a SAML authentication module as a JAXB-bound transfer object, with one annotated field
 * per setting. The copy constructor fills it from any SamlAuthModule, turning the key store and
 * contact user into id-only references, and wrap reuses an existing instance instead of copying
 * it. Equality and hashing rest only on the id, so two objects with the same id are equal whatever
 * their other settings, and an object without an id is equal only to itself.
 */
package jetbrains.jetpass.auth.module.saml.rest.client.json;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.auth.module.rest.client.json.ExternalauthmoduleJSON;
import jetbrains.jetpass.auth.module.saml.rest.client.api.SamlAuthModule;
import jetbrains.jetpass.rest.dto.KeyStoreJSON;
import jetbrains.jetpass.rest.dto.UserJSON;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Field access means JAXB reads and writes the annotated fields directly, and the setters carry
 * XmlTransient, which keeps them out of the binding.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class SamlAuthModuleJSON extends ExternalauthmoduleJSON implements SamlAuthModule {
    @XmlElement(name = "spEntityId")
    private String spEntityId;
    @XmlElement(name = "ascUrl")
    private String ascUrl;
    /**
     * Typed as KeyStoreJSON, so its getter narrows the return type of the interface method.
     */
    @XmlElement(name = "keyStore")
    private KeyStoreJSON keyStore;
    @XmlElement(name = "spMetadataUrl")
    private String spMetadataUrl;
    @XmlElement(name = "idpEntityId")
    private String idpEntityId;
    @XmlElement(name = "certificateFingerprint")
    private String certificateFingerprint;
    @XmlElement(name = "certificateFingerprintAlgorithm")
    private String certificateFingerprintAlgorithm;
    /**
     * When filled by the copy constructor, this user carries only its id.
     */
    @XmlElement(name = "contactUser")
    private UserJSON contactUser;
    @XmlElement(name = "loginAttributeName")
    private String loginAttributeName;
    @XmlElement(name = "firstNameAttributeName")
    private String firstNameAttributeName;
    @XmlElement(name = "lastNameAttributeName")
    private String lastNameAttributeName;
    @XmlElement(name = "fullNameAttributeName")
    private String fullNameAttributeName;
    @XmlElement(name = "emailAttributeName")
    private String emailAttributeName;
    @XmlElement(name = "emailVerified")
    private Boolean emailVerified;
    @XmlElement(name = "iconUrl")
    private String iconUrl;

    /**
     * JAXB needs a no-argument constructor to create instances while unmarshalling; here all
     * fields declared in this class start null.
     */
    public SamlAuthModuleJSON() {
    }

    /**
     * Copies each setting from another implementation after passing it to the superclass
     * constructor. Plain values are copied as references, so the strings and the Boolean flag keep
     * null as null. For example, a module whose key store has id k1 and whose contact user has id
     * u7 yields a KeyStoreJSON and a UserJSON holding only k1 and u7, with none of their other
     * properties.
     */
    public SamlAuthModuleJSON(@NotNull SamlAuthModule that) {
        super(that);
        setSpEntityId(that.getSpEntityId());
        setAscUrl(that.getAscUrl());
        // A null key store leaves the field null instead of producing an empty reference.
        if (that.getKeyStore() != null) {
            final KeyStoreJSON ref = new KeyStoreJSON();
            ref.setId(that.getKeyStore().getId());
            setKeyStore(ref);
        }
        setSpMetadataUrl(that.getSpMetadataUrl());
        setIdpEntityId(that.getIdpEntityId());
        setCertificateFingerprintAlgorithm(that.getCertificateFingerprintAlgorithm());
        setCertificateFingerprint(that.getCertificateFingerprint());
        // Same id-only treatment as the key store; a null contact user stays null.
        if (that.getContactUser() != null) {
            final UserJSON reference = new UserJSON();
            reference.setId(that.getContactUser().getId());
            setContactUser(reference);
        }
        setLoginAttributeName(that.getLoginAttributeName());
        setFirstNameAttributeName(that.getFirstNameAttributeName());
        setLastNameAttributeName(that.getLastNameAttributeName());
        setFullNameAttributeName(that.getFullNameAttributeName());
        setEmailAttributeName(that.getEmailAttributeName());
        setEmailVerified(that.isEmailVerified());
        setIconUrl(that.getIconUrl());
    }

    @Override
    public String getSpEntityId() {
        return spEntityId;
    }

    @XmlTransient
    public void setSpEntityId(String spEntityId) {
        this.spEntityId = spEntityId;
    }

    @Override
    public String getIdpEntityId() {
        return idpEntityId;
    }

    @XmlTransient
    public void setIdpEntityId(String idpEntityId) {
        this.idpEntityId = idpEntityId;
    }

    @Override
    public String getAscUrl() {
        return ascUrl;
    }

    @XmlTransient
    public void setAscUrl(String ascUrl) {
        this.ascUrl = ascUrl;
    }

    @Override
    public String getSpMetadataUrl() {
        return spMetadataUrl;
    }

    @XmlTransient
    public void setSpMetadataUrl(String spMetadataUrl) {
        this.spMetadataUrl = spMetadataUrl;
    }

    @Override
    public String getCertificateFingerprint() {
        return certificateFingerprint;
    }

    @XmlTransient
    public void setCertificateFingerprint(String certificateFingerprint) {
        this.certificateFingerprint = certificateFingerprint;
    }

    @Override
    public String getCertificateFingerprintAlgorithm() {
        return certificateFingerprintAlgorithm;
    }

    @XmlTransient
    public void setCertificateFingerprintAlgorithm(String certificateFingerprintAlgorithm) {
        this.certificateFingerprintAlgorithm = certificateFingerprintAlgorithm;
    }

    /**
     * Returns UserJSON, narrowing the User type declared by the interface.
     */
    @Override
    public UserJSON getContactUser() {
        return contactUser;
    }

    @XmlTransient
    public void setContactUser(UserJSON contactUser) {
        this.contactUser = contactUser;
    }

    @Override
    public String getLoginAttributeName() {
        return loginAttributeName;
    }

    @XmlTransient
    public void setLoginAttributeName(String loginAttributeName) {
        this.loginAttributeName = loginAttributeName;
    }

    @Override
    public String getFirstNameAttributeName() {
        return firstNameAttributeName;
    }

    @XmlTransient
    public void setFirstNameAttributeName(String firstNameAttributeName) {
        this.firstNameAttributeName = firstNameAttributeName;
    }

    @Override
    public String getLastNameAttributeName() {
        return lastNameAttributeName;
    }

    @XmlTransient
    public void setLastNameAttributeName(String lastNameAttributeName) {
        this.lastNameAttributeName = lastNameAttributeName;
    }

    @Override
    public String getFullNameAttributeName() {
        return fullNameAttributeName;
    }

    @XmlTransient
    public void setFullNameAttributeName(String fullNameAttributeName) {
        this.fullNameAttributeName = fullNameAttributeName;
    }

    @Override
    public String getEmailAttributeName() {
        return emailAttributeName;
    }

    @XmlTransient
    public void setEmailAttributeName(String emailAttributeName) {
        this.emailAttributeName = emailAttributeName;
    }

    @Override
    public Boolean isEmailVerified() {
        return emailVerified;
    }

    @XmlTransient
    public void setEmailVerified(@Nullable Boolean emailVerified) {
        this.emailVerified = emailVerified;
    }

    @Override
    public String getIconUrl() {
        return iconUrl;
    }

    @XmlTransient
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }


    @Override
    public KeyStoreJSON getKeyStore() {
        return keyStore;
    }

    @XmlTransient
    public void setKeyStore(KeyStoreJSON keyStore) {
        this.keyStore = keyStore;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Accepts any SamlAuthModule implementation, not only this class, so a SamlAuthModuleImpl
        // with the same id compares equal from this side.
        if (!(o instanceof SamlAuthModule)) return false;

        final SamlAuthModule that = (SamlAuthModule) o;

        // A null id never matches, so an object without an id equals only itself through the
        // identity check above.
        if (getId() != null && getId().equals(that.getId())) return true;
        return false;
    }

    @Override
    public int hashCode() {
        // Without an id, falls back to the identity hash, matching equals, which then treats only
        // the same instance as equal.
        if (getId() == null) {
            return System.identityHashCode(this);
        }

        // With an id, the result is 0 * 31 + id.hashCode(), which is just the id's own hash; for
        // example, an id hashing to 42 yields 42.
        int result = 0;
        result = result * 31 + getId().hashCode();
        return result;
    }

    /**
     * Returns the argument itself when it is already a SamlAuthModuleJSON, so later changes
     * through the result also change the caller's object; any other implementation is copied
     * through the constructor.
     */
    @NotNull
    public static SamlAuthModuleJSON wrap(@NotNull SamlAuthModule that) {
        if (that instanceof SamlAuthModuleJSON) {
            return (SamlAuthModuleJSON) that;
        }
        return new SamlAuthModuleJSON(that);
    }
}
