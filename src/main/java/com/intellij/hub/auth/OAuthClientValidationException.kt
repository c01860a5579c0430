/*
 * Builds OAuth authorization-request errors: each factory pairs an OAuthAuthErrorCode with a
 * message and passes both, plus the fixed doc prefix "auth", to OAuthValidationException. The
 * constructor is private, so the companion factories are the only way to create an instance. Most
 * factories return the base type OAuthValidationException, while the scope, CSRF and
 * service-lookup ones return this class. Several factories share a code, such as ACCESS_DENIED or
 * INVALID_REQUEST, so the message is what tells those cases apart.
 */
package com.intellij.hub.auth

import com.intellij.hub.auth.oauth2.error.OAuthAuthErrorCode

/**
 * message defaults to null, though every factory here supplies one.
 */
class OAuthClientValidationException private constructor(
  code: OAuthAuthErrorCode,
  message: String? = null
) : OAuthValidationException(code, message, DOC_PREFIX) {
  companion object {
    /**
     * Passed unchanged to OAuthValidationException for every instance.
     */
    private const val DOC_PREFIX = "auth"

    /**
     * The name is quoted, e.g. missingParameter("client_id") gives "Parameter 'client_id' is
     * required".
     */
    fun missingParameter(parameterName: String): OAuthValidationException =
      OAuthClientValidationException(OAuthAuthErrorCode.INVALID_REQUEST, "Parameter '$parameterName' is required")

    /**
     * This and the next four factories all use ACCESS_DENIED; only the message differs.
     */
    fun authRequestDeclined(): OAuthValidationException =
      OAuthClientValidationException(OAuthAuthErrorCode.ACCESS_DENIED, "User declined authorization request")

    fun userBanned(): OAuthValidationException =
      OAuthClientValidationException(
        OAuthAuthErrorCode.ACCESS_DENIED,
        "Logged in user is banned"
      )

    fun userHasNoLicense(clientServiceName: String): OAuthValidationException =
      OAuthClientValidationException(
        OAuthAuthErrorCode.ACCESS_DENIED,
        "Logged in user has no license for the service '$clientServiceName'"
      )

    fun userEmailIsNotVerified(): OAuthValidationException =
      OAuthClientValidationException(OAuthAuthErrorCode.ACCESS_DENIED, "Email of authenticated user is not verified")

    fun userDistrusts(): OAuthValidationException =
      OAuthClientValidationException(OAuthAuthErrorCode.ACCESS_DENIED, "User doesn't trust application")

    /**
     * Takes a ready message, so callers with scope problems other than unknown scopes can reuse
     * the INVALID_SCOPE code.
     */
    fun invalidScope(message: String): OAuthClientValidationException =
      OAuthClientValidationException(OAuthAuthErrorCode.INVALID_SCOPE, message)

    /**
     * Delegates to invalidScope, so it shares INVALID_SCOPE; toList renders the array's elements,
     * e.g. [read, write].
     */
    fun unknownScope(scope: Array<String>): OAuthClientValidationException =
      invalidScope("Scope ${scope.toList()} doesn't match any Service")

    /**
     * Reported with SERVER_ERROR rather than INVALID_REQUEST.
     */
    fun invalidCSRFCode(): OAuthClientValidationException =
      OAuthClientValidationException(OAuthAuthErrorCode.SERVER_ERROR, "Invalid CSRF token received.")

    fun cantGiveGuestOfflineAccess(): OAuthValidationException =
      OAuthClientValidationException(OAuthAuthErrorCode.INVALID_REQUEST, "Unable request offline access for Guest")

    fun invalidResponseType(responseType: String): OAuthValidationException =
      OAuthClientValidationException(
        OAuthAuthErrorCode.UNSUPPORTED_RESPONSE_TYPE,
        "Value of authentication parameter response_type '$responseType' is unsupported"
      )

    fun invalidCodeChallengeMethod(method: String): OAuthValidationException =
      OAuthClientValidationException(OAuthAuthErrorCode.INVALID_REQUEST, "Transform algorithm $method is not supported")

    fun invalidParameter(parameterName: String): OAuthValidationException =
      OAuthClientValidationException(OAuthAuthErrorCode.INVALID_REQUEST, "Parameter '$parameterName' is invalid")

    /**
     * The id is wrapped in double quotes inside the message.
     */
    fun unknownService(serviceId: String): OAuthClientValidationException =
      OAuthClientValidationException(OAuthAuthErrorCode.INVALID_REQUEST, "Service with id \"$serviceId\" was not found")

    /**
     * Both redirect factories use INVALID_REDIRECT_URI; by its message, this one is for a service
     * with no registered Redirect URIs, and the next is for a URI absent from the registered list.
     */
    fun serviceHasNoRedirectURI(
      clientServiceName: String,
      requestedRedirectURI: String
    ): OAuthValidationException =
      OAuthClientValidationException(
        OAuthAuthErrorCode.INVALID_REDIRECT_URI,
        "Unregistered Redirect URI. Client service '$clientServiceName' is not " +
            "authorized to request an authorization entity using this method because the service has no registered " +
            "'Redirect URIs'. If you have Hub administrator permissions and the URI $requestedRedirectURI does " +
            "belong to '$clientServiceName', please add this URI to the list of 'Redirect URIs' in the service " +
            "settings in Hub."
      )

    fun unregisteredRedirectURI(
      clientServiceName: String,
      requestedRedirectURI: String
    ): OAuthValidationException =
      OAuthClientValidationException(
        OAuthAuthErrorCode.INVALID_REDIRECT_URI,
        "Unregistered Redirect URI. Client service '$clientServiceName' requests authorization entity " +
            "for the URI which is not registered in Hub: $requestedRedirectURI. " +
            "If you have Hub administrator permissions and the suspicious URI does belong to " +
            "'$clientServiceName', please add this URI to the list of 'Redirect URIs' in the service settings in Hub"
      )

    /**
     * The last three factories each map to their own dedicated code instead of a shared one.
     */
    fun loginRequired(): OAuthValidationException =
      OAuthClientValidationException(OAuthAuthErrorCode.LOGIN_REQUIRED, "The user is required to be logged in")

    fun requestNotSupported(): OAuthValidationException =
      OAuthClientValidationException(OAuthAuthErrorCode.REQUEST_NOT_SUPPORTED, "The request parameter not supported")

    fun requestURINotSupported(): OAuthValidationException =
      OAuthClientValidationException(
        OAuthAuthErrorCode.REQUEST_URI_NOT_SUPPORTED,
        "The request_uri parameter not supported"
      )
  }
}
