/*
 * Holds the settings of a SAML authentication module as a plain mutable object. Each getter
 * returns exactly the reference its matching setter last stored, with no validation, conversion or
 * defaulting in between. It adds SAML-specific values on top of whatever ExternalAuthModuleImpl
 * carries and satisfies the SamlAuthModule interface, so code that reads only through that
 * interface never sees the setters. Nothing is synchronized, so an instance shared across threads
 * needs outside coordination.
 */
package jetbrains.jetpass.auth.module.saml.api;

import jetbrains.jetpass.api.authority.User;
import jetbrains.jetpass.api.ssl.KeyStore;
import jetbrains.jetpass.auth.module.api.ExternalAuthModuleImpl;
import jetbrains.jetpass.auth.module.saml.rest.client.api.SamlAuthModule;

public class SamlAuthModuleImpl extends ExternalAuthModuleImpl implements SamlAuthModule {
    private String spEntityId;
    private String ascUrl;
    private String spMetadataUrl;
    private String idpEntityId;
    /**
     * Kept as the KeyStore object itself, so any change made to that object later is seen through
     * getKeyStore.
     */
    private KeyStore keyStore;
    /**
     * The fingerprint and its algorithm name are stored independently; nothing here checks that
     * both are set or that they belong together.
     */
    private String certificateFingerprint;
    private String certificateFingerprintAlgorithm;
    /**
     * Held as a whole User object, unlike SamlAuthModuleJSON, whose copy constructor keeps only
     * the user's id.
     */
    private User contactUser;
    private String loginAttributeName;
    private String firstNameAttributeName;
    private String lastNameAttributeName;
    private String fullNameAttributeName;
    private String emailAttributeName;
    /**
     * A boxed Boolean with three states: null when never set, otherwise true or false; unboxing it
     * while null throws a NullPointerException.
     */
    private Boolean emailVerified;
    private String iconUrl;

    /**
     * Does nothing, so every field declared here starts null until its setter is called.
     */
    public SamlAuthModuleImpl() {
    }

    @Override
    public String getSpEntityId() {
        return spEntityId;
    }

    public void setSpEntityId(String spEntityId) {
        this.spEntityId = spEntityId;
    }

    @Override
    public String getIdpEntityId() {
        return idpEntityId;
    }

    public void setIdpEntityId(String idpEntityId) {
        this.idpEntityId = idpEntityId;
    }

    @Override
    public String getAscUrl() {
        return ascUrl;
    }

    public void setAscUrl(String ascUrl) {
        this.ascUrl = ascUrl;
    }

    @Override
    public KeyStore getKeyStore() {
        return keyStore;
    }

    public void setKeyStore(KeyStore keyStore) {
        this.keyStore = keyStore;
    }

    @Override
    public String getSpMetadataUrl() {
        return spMetadataUrl;
    }

    public void setSpMetadataUrl(String spMetadataUrl) {
        this.spMetadataUrl = spMetadataUrl;
    }

    @Override
    public String getCertificateFingerprint() {
        return certificateFingerprint;
    }

    public void setCertificateFingerprint(String certificateFingerprint) {
        this.certificateFingerprint = certificateFingerprint;
    }

    @Override
    public String getCertificateFingerprintAlgorithm() {
        return certificateFingerprintAlgorithm;
    }

    public void setCertificateFingerprintAlgorithm(String certificateFingerprintAlgorithm) {
        this.certificateFingerprintAlgorithm = certificateFingerprintAlgorithm;
    }

    @Override
    public User getContactUser() {
        return contactUser;
    }

    public void setContactUser(User contactUser) {
        this.contactUser = contactUser;
    }

    @Override
    public String getLoginAttributeName() {
        return loginAttributeName;
    }

    public void setLoginAttributeName(String loginAttributeName) {
        this.loginAttributeName = loginAttributeName;
    }

    @Override
    public String getFirstNameAttributeName() {
        return firstNameAttributeName;
    }

    public void setFirstNameAttributeName(String firstNameAttributeName) {
        this.firstNameAttributeName = firstNameAttributeName;
    }

    @Override
    public String getLastNameAttributeName() {
        return lastNameAttributeName;
    }

    public void setLastNameAttributeName(String lastNameAttributeName) {
        this.lastNameAttributeName = lastNameAttributeName;
    }

    @Override
    public String getFullNameAttributeName() {
        return fullNameAttributeName;
    }

    public void setFullNameAttributeName(String fullNameAttributeName) {
        this.fullNameAttributeName = fullNameAttributeName;
    }

    @Override
    public String getEmailAttributeName() {
        return emailAttributeName;
    }

    public void setEmailAttributeName(String emailAttributeName) {
        this.emailAttributeName = emailAttributeName;
    }

    @Override
    public Boolean isEmailVerified() {
        return emailVerified;
    }

    /**
     * Accepts null, which puts the flag back into its unset state.
     */
    public void setEmailVerified(Boolean value) {
        emailVerified = value;
    }

    @Override
    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
