/*
 * Signals that a user has two-factor authentication on, keeping the username as a property and as
 * a parameter.
 */
package jetbrains.jetpass.auth.module.dnq.authentication

class SecondFactorRequiredException(val username: String) :
    AuthenticationException(
        "hub-auth-2fa-enabled",
        "User \"$username\" has enabled the two-factor authentication, so the user should either enter the 2FA code or use an application password",
        mapOf("username" to username)
    )
