/*
 * Adds OAuth 2 client credentials, two deprecated values and an optional extension grant type to
 * external module settings.
 */
package jetbrains.jetpass.auth.module.rest.client.api;

import org.jetbrains.annotations.Nullable;

public interface ExternalOAuth2Module extends ExternalAuthModule {
    String getClientId();

    String getClientSecret();

    @Deprecated
    String getRedirectUri();

    @Deprecated
    String getIconUrl();

    @Nullable
    String getExtensionGrantType();
}
