/*
 * Mutable holder that adds a single new-user domain restriction string to the inherited external
 * OAuth2 module fields. The setter stores any value, null included.
 */
package jetbrains.jetpass.auth.module.google.api.user.details;

import jetbrains.jetpass.auth.module.api.ExternalOAuth2ModuleImpl;
import jetbrains.jetpass.auth.module.google.rest.client.api.GoogleAuthModule;

public class GoogleAuthModuleImpl extends ExternalOAuth2ModuleImpl implements GoogleAuthModule {

    private String myNewUserRestrictDomain;

    @Override
    public String getNewUserRestrictDomain() {
        return myNewUserRestrictDomain;
    }

    public void setNewUserRestrictDomain(String value) {
        myNewUserRestrictDomain = value;
    }
}
