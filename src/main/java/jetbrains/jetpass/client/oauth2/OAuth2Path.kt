/*
 * Relative endpoint paths of the OAuth 2.0 server, one per operation.
 */
package jetbrains.jetpass.client.oauth2

enum class OAuth2Path (val path: String) {
    AUTH("auth"),
    TOKEN("token"),
    HUB_SCOPE("target"),
    PUBLIC_KEY("key"),
    TOKEN_INFO("token/info");
}
