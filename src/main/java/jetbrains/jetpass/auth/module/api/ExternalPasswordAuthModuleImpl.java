/*
 * A mutable bean that extends the external module with a change-password URI and a KeyStore, while
 * redefining the timeout and save-password accessors.
 */
package jetbrains.jetpass.auth.module.api;

import jetbrains.jetpass.api.ssl.KeyStore;
import jetbrains.jetpass.auth.module.rest.client.api.ExternalPasswordAuthModule;

public class ExternalPasswordAuthModuleImpl extends ExternalAuthModuleImpl implements ExternalPasswordAuthModule {
    /**
     * The overridden timeout and save-password accessors read and write these fields, which are
     * separate from the private fields of the same names in ExternalAuthModuleImpl.
     */
    private Integer myReadTimeout;
    private Integer myConnectionTimeout;
    private String myChangePasswordUri;
    private Boolean myAllowedToSavePassword;
    /**
     * Held by reference and null until setKeyStore runs.
     */
    private KeyStore myKeyStore;

    /**
     * Goes through this class's getAllowedToSavePassword, so it reflects the field declared here.
     */
    @Override
    public Boolean isAllowedToSavePassword() {
        return getAllowedToSavePassword();
    }

    @Override
    public Integer getReadTimeout() {
        return myReadTimeout;
    }

    @Override
    public void setReadTimeout(Integer value) {
        myReadTimeout = value;
    }

    @Override
    public Integer getConnectionTimeout() {
        return myConnectionTimeout;
    }

    @Override
    public void setConnectionTimeout(Integer value) {
        myConnectionTimeout = value;
    }

    @Override
    public String getChangePasswordUri() {
        return myChangePasswordUri;
    }

    public void setChangePasswordUri(String value) {
        myChangePasswordUri = value;
    }

    @Override
    public Boolean getAllowedToSavePassword() {
        return myAllowedToSavePassword;
    }

    @Override
    public void setAllowedToSavePassword(Boolean value) {
        myAllowedToSavePassword = value;
    }

    @Override
    public KeyStore getKeyStore() {
        return myKeyStore;
    }

    public void setKeyStore(KeyStore value) {
        myKeyStore = value;
    }
}
