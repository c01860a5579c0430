/*
 * Builds the failures the token endpoint reports: each companion factory pairs an
 * OAuthTokenErrorCode with a fixed or parameterised message and returns a new exception for the
 * caller to throw. Both constructors are private, so these factories are the only way to create an
 * instance. Each constructor forwards the code and description to the base class together with
 * DOC_PREFIX, so every instance carries a base-class error built from that prefix.
 */
package com.intellij.hub.auth

import com.intellij.hub.auth.oauth2.error.OAuthTokenErrorCode

class OAuthTokenValidationException : OAuthValidationException {
    /**
     * The description defaults to null, so invalidGrant, twoFactorAuthenticationRequired and
     * bannedUser produce errors with a code but no message text.
     */
    private constructor(
        code: OAuthTokenErrorCode,
        description: String? = null
    ) : super(code, description, DOC_PREFIX)

    /**
     * Chains the caller's throwable as the cause, which keeps the original failure in the stack
     * trace; in this file only invalidAuthHeader uses it.
     */
    private constructor(code: OAuthTokenErrorCode, description: String?, cause: Throwable) : super(
        code,
        description,
        DOC_PREFIX,
        cause
    )

    companion object {
        // Passed to the base class with each code's asciiCode to build the documentation URI
        // stored in the error.
        private const val DOC_PREFIX = "token"

        // Example: missingParameter("grant_type") gives INVALID_REQUEST with "Parameter
        // 'grant_type' is required".
        fun missingParameter(parameterName: String): OAuthValidationException =
            OAuthTokenValidationException(OAuthTokenErrorCode.INVALID_REQUEST, "Parameter '$parameterName' is required")

        // The return type is inferred as OAuthTokenValidationException rather than the base type
        // most factories declare, and the same holds for unknownScope, userEmailIsNotVerified and
        // twoFactorAuthenticationRequired.
        fun invalidScope(message: String) = OAuthTokenValidationException(OAuthTokenErrorCode.INVALID_SCOPE, message)

        // toList() makes the array print its elements, so arrayOf("read", "write") yields "Scope
        // [read, write] doesn't match any Service" under INVALID_SCOPE.
        fun unknownScope(scope: Array<String>) =
            invalidScope("Scope ${scope.toList()} doesn't match any Service")

        fun userHasNoLicense(clientServiceName: String): OAuthValidationException =
            OAuthTokenValidationException(
                OAuthTokenErrorCode.INVALID_SCOPE,
                "Logged in user has no license for the service '$clientServiceName'"
            )

        fun missingAuthHeader(): OAuthValidationException =
            OAuthTokenValidationException(OAuthTokenErrorCode.INVALID_CLIENT, "Authorization header was not passed")

        fun invalidGrant(): OAuthValidationException =
            OAuthTokenValidationException(OAuthTokenErrorCode.UNSUPPORTED_GRANT_TYPE)

        fun invalidServiceSecret(): OAuthValidationException =
            OAuthTokenValidationException(OAuthTokenErrorCode.INVALID_GRANT, "Invalid service secret")

        // unknownAuthCode and invalidAuthCode share INVALID_GRANT and differ only in message, so
        // anything that tells them apart must read the description.
        fun unknownAuthCode(): OAuthValidationException =
            OAuthTokenValidationException(OAuthTokenErrorCode.INVALID_GRANT, "Unknown authorization code")

        fun invalidAuthCode(): OAuthValidationException =
            OAuthTokenValidationException(OAuthTokenErrorCode.INVALID_GRANT, "Invalid authorization code")

        fun clientIdMismatch(): OAuthValidationException =
            OAuthTokenValidationException(OAuthTokenErrorCode.INVALID_GRANT, "Client id mismatch")

        fun redirectUriMismatch(): OAuthValidationException =
            OAuthTokenValidationException(OAuthTokenErrorCode.INVALID_GRANT, "Redirect URI mismatch")

        fun wrongClient(): OAuthValidationException =
            OAuthTokenValidationException(
                OAuthTokenErrorCode.INVALID_GRANT,
                "Refresh token is issued to another client"
            )

        fun unknownRefreshToken(): OAuthValidationException =
            OAuthTokenValidationException(OAuthTokenErrorCode.INVALID_GRANT, "Unknown refresh token")

        fun inaccessibleScope(): OAuthValidationException =
            OAuthTokenValidationException(
                OAuthTokenErrorCode.INVALID_GRANT,
                "Requested scope does not match allowed by access token"
            )

        fun invalidCredentials(): OAuthValidationException =
            OAuthTokenValidationException(OAuthTokenErrorCode.INVALID_GRANT, "Invalid resource owner credentials")

        fun userEmailIsNotVerified() =
            OAuthTokenValidationException(OAuthTokenErrorCode.INVALID_GRANT, "Email of authenticated user is not verified")

        fun twoFactorAuthenticationRequired() =
            OAuthTokenValidationException(OAuthTokenErrorCode.SECOND_FACTOR_REQUIRED)

        fun invalidAuthHeader(cause: Throwable): OAuthValidationException = OAuthTokenValidationException(
            OAuthTokenErrorCode.INVALID_CLIENT,
            "Invalid authorization header",
            cause
        )

        fun unknownService(clientServiceId: String): OAuthValidationException = OAuthTokenValidationException(
            OAuthTokenErrorCode.INVALID_CLIENT,
            "Service with id \"$clientServiceId\" was not found"
        )

        fun bannedUser(): OAuthValidationException = OAuthTokenValidationException(OAuthTokenErrorCode.BANNED_USER)
    }
}
