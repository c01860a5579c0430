/*
 * Lists the errors the token endpoint answers with, each with its `error` code, default
 * description and HTTP status; an entry that names no status answers 400.
 */
package com.intellij.hub.auth.oauth2.error

/**
 * Errors of the token endpoint.
 */
enum class OAuthTokenErrorCode(
    override val asciiCode: String,
    override val description: String,
    override val statusCode: Int = 400
) : OAuthErrorCode {
    INVALID_REQUEST("invalid_request", "The request is missing a required parameter or is otherwise malformed"),
    /**
     * A failed client authentication answers 401, unlike the other entries.
     */
    INVALID_CLIENT("invalid_client", "Client authentication failed", 401),
    INVALID_GRANT("invalid_grant", "The authorization grant or refresh token is invalid"),
    UNSUPPORTED_GRANT_TYPE("unsupported_grant_type", "The authorization grant type is not supported"),
    INVALID_SCOPE("invalid_scope", "The requested scope is invalid or unknown"),
    SECOND_FACTOR_REQUIRED("second_factor_required", "The second authentication factor is required"),
    /**
     * Answers 403, the only other status besides 400 and 401 here.
     */
    BANNED_USER("banned_user", "The user is banned", 403);
}
