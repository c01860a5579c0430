/*
 * Read-only contract that adds a new-user domain restriction string to an external OAuth2 module.
 */
package jetbrains.jetpass.auth.module.google.rest.client.api;

import jetbrains.jetpass.auth.module.rest.client.api.ExternalOAuth2Module;

public interface GoogleAuthModule extends ExternalOAuth2Module {

    String getNewUserRestrictDomain();

}
