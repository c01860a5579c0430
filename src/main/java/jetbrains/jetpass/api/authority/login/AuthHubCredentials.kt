/*
 * Credentials result that exposes only a nullable error string.
 */
package jetbrains.jetpass.api.authority.login

interface AuthHubCredentials {
    val error: String?
}
