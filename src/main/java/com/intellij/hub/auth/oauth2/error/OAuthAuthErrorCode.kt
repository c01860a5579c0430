/*
 * Lists the errors the authorization endpoint answers with. Each entry carries the `error` code, a
 * default description and an HTTP status, which is 400 when the entry names none.
 */
package com.intellij.hub.auth.oauth2.error

/**
 * Errors of the authorization endpoint.
 */
enum class OAuthAuthErrorCode(
    override val asciiCode: String,
    override val description: String,
    override val statusCode: Int = 400
) : OAuthErrorCode {
    INVALID_REQUEST("invalid_request", "The request is missing a required parameter or is otherwise malformed"),
    /**
     * One of two entries that does not answer 400; a refusal answers 403.
     */
    ACCESS_DENIED("access_denied", "The resource owner or authorization server denied the request", 403),
    INVALID_SCOPE("invalid_scope", "The requested scope is invalid or unknown"),
    /**
     * The only entry here that answers 500, since the failure lies on the server side.
     */
    SERVER_ERROR("server_error", "The authorization server could not fulfill the request", 500),
    UNSUPPORTED_RESPONSE_TYPE("unsupported_response_type", "The response type is not supported"),
    INVALID_REDIRECT_URI("invalid_redirect_uri", "The redirect URI is not registered for the client"),
    LOGIN_REQUIRED("login_required", "The user is required to be logged in"),
    REQUEST_NOT_SUPPORTED("request_not_supported", "The request parameter is not supported"),
    REQUEST_URI_NOT_SUPPORTED("request_uri_not_supported", "The request_uri parameter is not supported");
}
