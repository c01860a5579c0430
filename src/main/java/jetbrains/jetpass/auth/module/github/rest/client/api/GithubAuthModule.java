/*
 * Read-only contract that adds scope and allowed-organizations strings to an external OAuth2
 * module.
 */
package jetbrains.jetpass.auth.module.github.rest.client.api;

import jetbrains.jetpass.auth.module.rest.client.api.ExternalOAuth2Module;

public interface GithubAuthModule extends ExternalOAuth2Module {

    String getScope();

    String getAllowedOrganizations();

}
