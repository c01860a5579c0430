/*
 * Lists the reasons a resource server refuses a token or an Authorization header. Each entry
 * carries a default description and an HTTP status, which is 401 unless the entry gives one. The
 * `error` code is not stored per entry but derived from the constant's name, so every entry is
 * sent in the same lowercase form.
 */
package com.intellij.hub.auth.oauth2.error

/**
 * Reasons why a token or an Authorization header presented to a resource server is refused.
 */
enum class VerifyTokenErrorCode(
    override val description: String,
    override val statusCode: Int = 401
) : OAuthErrorCode {
    TOKEN_MALFORMED("Token is malformed"),
    TOKEN_VERSION_MALFORMED("Token version is malformed"),
    TOKEN_SIGNATURE_MALFORMED("Token signature is malformed"),
    TOKEN_SIGNATURE_INVALID("Token signature is invalid"),
    TOKEN_DATA_MALFORMED("Token data is malformed"),
    TOKEN_EXPIRATION_MALFORMED("Token expiration time is malformed"),
    TOKEN_EXPIRED("Token has expired"),
    TOKEN_SCOPE_INVALID("Token scope is invalid"),
    TOKEN_SCOPE_MALFORMED("Token scope is malformed"),
    TOKEN_CLIENT_INVALID("Token client is unknown"),
    TOKEN_USER_DELETED("Token owner was deleted"),
    /**
     * This entry and the next answer 403 instead of 401; they concern the token owner's account
     * rather than the token or header format.
     */
    TOKEN_OWNER_EMAIL_IS_NOT_VERIFIED("Email of the token owner is not verified", 403),
    TOKEN_OWNER_HAS_NOT_ACCEPTED_EUA("Token owner has not accepted the End User Agreement", 403),
    BASIC_2FA_REQUIRED("Two-factor authentication is required, basic authorization can't be used"),
    BASIC_EXPECTED("Basic authorization header expected"),
    BASIC_DISABLED("Basic authorization is disabled"),
    BEARER_EXPECTED("Bearer authorization header expected"),
    AUTH_HEADER_TYPE_UNKNOWN("Authorization header type is unknown"),
    NOT_GUEST_TOKEN("Token is not a guest token"),
    PERMANENT_TOKEN_INVALID("Permanent token is invalid"),
    PERMANENT_TOKEN_MALFORMED("Permanent token is malformed"),
    PERMANENT_TOKEN_ID_INVALID("Permanent token id is invalid"),
    PERMANENT_TOKEN_USERNAME_INVALID("Permanent token user name is invalid"),
    PERMANENT_TOKEN_USERNAME_MALFORMED("Permanent token user name is malformed"),
    PERMANENT_TOKEN_NAME_MALFORMED("Permanent token name is malformed");

    /**
     * Follows the constant name, so renaming an entry changes the code that clients receive; for
     * example TOKEN_EXPIRED is sent as token_expired.
     */
    override val asciiCode: String
        get() = name.lowercase()
}
