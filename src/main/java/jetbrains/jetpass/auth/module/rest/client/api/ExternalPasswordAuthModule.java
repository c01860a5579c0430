/*
 * Adds a save-password flag and a change-password address to external module settings, along with
 * secured-provider members.
 */
package jetbrains.jetpass.auth.module.rest.client.api;

import jetbrains.jetpass.api.ssl.SecuredProvider;

public interface ExternalPasswordAuthModule extends ExternalAuthModule, SecuredProvider {
    Boolean isAllowedToSavePassword();

    String getChangePasswordUri();
}
