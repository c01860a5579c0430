/*
 * A mutable bean that extends the external module with OAuth2 client settings: client id and
 * secret, redirect URI, icon URL and an extension grant type. Each is an unvalidated String, kept
 * as given and null until set.
 */
package jetbrains.jetpass.auth.module.api;

import jetbrains.jetpass.auth.module.rest.client.api.ExternalOAuth2Module;

public class ExternalOAuth2ModuleImpl extends ExternalAuthModuleImpl implements ExternalOAuth2Module {
    private String myClientId;
    /**
     * Kept as a plain String in memory and returned unchanged by getClientSecret.
     */
    private String myClientSecret;
    private String myRedirectUri;
    private String myIconUrl;
    private String myExtensionGrantType;

    @Override
    public String getClientId() {
        return myClientId;
    }

    public void setClientId(String value) {
        myClientId = value;
    }

    @Override
    public String getClientSecret() {
        return myClientSecret;
    }

    public void setClientSecret(String value) {
        myClientSecret = value;
    }

    @Override
    public String getRedirectUri() {
        return myRedirectUri;
    }

    public void setRedirectUri(String value) {
        myRedirectUri = value;
    }

    @Override
    public String getIconUrl() {
        return myIconUrl;
    }

    public void setIconUrl(String value) {
        myIconUrl = value;
    }

    @Override
    public String getExtensionGrantType() {
        return myExtensionGrantType;
    }

    /**
     * The parameter shares the field's name, so the this qualifier is needed to assign the field.
     */
    public void setExtensionGrantType(String myExtensionGrantType) {
        this.myExtensionGrantType = myExtensionGrantType;
    }
}
