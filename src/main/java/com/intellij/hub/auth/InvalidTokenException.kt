/*
 * Base exception for failed token verification: each instance carries a VerifyTokenErrorCode and a
 * description, and oAuthError turns them into an Error through the code's createError. The
 * companion holds factory methods that pick the error code, the concrete subclass and, for some
 * cases, a message built from their arguments. Because the constructors are protected, code
 * outside this hierarchy creates instances only through these factories. Callers can catch a
 * subclass, such as the header, data or signature ones, to handle one family of failures
 * separately.
 */
package com.intellij.hub.auth

import com.intellij.hub.auth.oauth2.error.VerifyTokenErrorCode
import com.intellij.hub.core.Error
import java.util.Date

open class InvalidTokenException : OAuthException {
  /**
   * Public so callers can branch on the specific verification failure without parsing the message.
   */
  val code: VerifyTokenErrorCode
  /**
   * Holds the same text given to RuntimeException as the message; oAuthError uses it as the
   * error's description and as the start of the detailed text.
   */
  private val description: String?


  @JvmOverloads
  protected constructor(code: VerifyTokenErrorCode, description: String = code.description) : super(description) {
    // The @JvmOverloads constructor above defaults description to code.description, so a bare code
    // yields the code's own text, and Java callers get a one-argument overload too.
    this.code = code
    this.description = description
  }

  /**
   * Delegates with code.description so a cause-carrying exception still gets the code's default
   * text.
   */
  protected constructor(code: VerifyTokenErrorCode, cause: Throwable) : this(code, code.description, cause)

  protected constructor(code: VerifyTokenErrorCode, description: String, cause: Throwable) : super(description, cause) {
    this.code = code
    this.description = description
  }

  /**
   * Computed on each read from the code, description and current cause.
   */
  override val oAuthError: Error
    get() {
      // A cause's message is appended only when a cause exists and is not this exception: with
      // description D and a cause whose message is M the detail is "D: M"; with no cause it is
      // just D.
      val errorDescription = cause?.takeIf { it !== this }?.let {
        "$description: ${it.message}"
      } ?: description
      // The plain description goes first and the possibly extended text second.
      return code.createError(description, errorDescription)
    }

  companion object {
    fun malformedOAuthToken(): InvalidTokenException =
      InvalidTokenDataException(VerifyTokenErrorCode.TOKEN_MALFORMED)

    /**
     * Factories that take an exception keep it as the cause, so its message shows up in
     * oAuthError's detail text.
     */
    fun malformedTokenVersion(e: NumberFormatException): InvalidTokenException =
      InvalidTokenDataException(VerifyTokenErrorCode.TOKEN_VERSION_MALFORMED, e)

    fun malformedTokenSignature(): InvalidTokenException =
      InvalidTokenSignatureException(VerifyTokenErrorCode.TOKEN_SIGNATURE_MALFORMED)

    fun malformedTokenSignature(e: Exception): InvalidTokenException =
      InvalidTokenSignatureException(VerifyTokenErrorCode.TOKEN_SIGNATURE_MALFORMED, e)

    fun invalidTokenSignature(): InvalidTokenException =
      InvalidTokenSignatureException(VerifyTokenErrorCode.TOKEN_SIGNATURE_INVALID)

    fun malformedTokenData(): InvalidTokenException =
      InvalidTokenDataException(VerifyTokenErrorCode.TOKEN_DATA_MALFORMED)

    fun malformedTokenExpiration(e: NumberFormatException): InvalidTokenException =
      InvalidTokenDataException(VerifyTokenErrorCode.TOKEN_EXPIRATION_MALFORMED, e)

    /**
     * toList makes the message print the array's elements, e.g. [read, write], instead of an array
     * identity string.
     */
    fun invalidTokenScope(requiredScope: String, allowedScopes: Array<String>): InvalidTokenException =
      InvalidTokenScopeException(
        VerifyTokenErrorCode.TOKEN_SCOPE_INVALID,
        "Token is granted for ${allowedScopes.toList()} and can't be used for $requiredScope"
      )

    fun malformedTokenScope(): InvalidTokenException =
      InvalidTokenScopeException(VerifyTokenErrorCode.TOKEN_SCOPE_MALFORMED)

    /**
     * The client id goes into the message and is also handed to the exception itself.
     */
    fun unknownClient(id: String): InvalidTokenException =
      UnknownTokenClientException(VerifyTokenErrorCode.TOKEN_CLIENT_INVALID, "Client $id is unknown", id)

    fun userWasDeleted(userID: String): InvalidTokenException =
      InvalidTokenUserException(
        VerifyTokenErrorCode.TOKEN_USER_DELETED,
        "User [$userID] who owned the access token was deleted"
      )

    fun notVerifiedEmail(): InvalidTokenException =
      InvalidPermanentTokenException(VerifyTokenErrorCode.TOKEN_OWNER_EMAIL_IS_NOT_VERIFIED)

    /**
     * This and the next factory build the base class itself, not a subclass, so only a catch of
     * InvalidTokenException matches them.
     */
    fun notAcceptedEndUserAgreement(): InvalidTokenException =
      InvalidTokenException(VerifyTokenErrorCode.TOKEN_OWNER_HAS_NOT_ACCEPTED_EUA)

    fun basicAndTwoFactorAuthenticationEnabled(e: Exception) : InvalidTokenException =
      InvalidTokenException(VerifyTokenErrorCode.BASIC_2FA_REQUIRED)

    fun invalidPermanentToken(): InvalidTokenException =
      InvalidPermanentTokenException(VerifyTokenErrorCode.PERMANENT_TOKEN_INVALID)

    fun invalidPermanentTokenUsername(tokenUsername: String, actualUsername: String): InvalidTokenException =
      InvalidPermanentTokenException(
        VerifyTokenErrorCode.PERMANENT_TOKEN_USERNAME_INVALID,
        "Token is granted to $actualUsername but used for $tokenUsername"
      )

    fun invalidPermanentTokenName(tokenId: String, actualId: String): InvalidTokenException =
      InvalidPermanentTokenException(
        VerifyTokenErrorCode.PERMANENT_TOKEN_ID_INVALID,
        "Token id is $actualId but it is used with a id $tokenId"
      )

    fun malformedPermanentToken(): InvalidTokenException =
      InvalidTokenDataException(VerifyTokenErrorCode.PERMANENT_TOKEN_MALFORMED)

    fun malformedPermanentTokenUsername(cause: Exception): InvalidTokenException =
      InvalidTokenDataException(VerifyTokenErrorCode.PERMANENT_TOKEN_USERNAME_MALFORMED, cause)

    fun malformedPermanentTokenName(cause: Exception): InvalidTokenException =
      InvalidTokenDataException(VerifyTokenErrorCode.PERMANENT_TOKEN_NAME_MALFORMED, cause)

    fun notGuestToken(): InvalidTokenException = InvalidTokenDataException(VerifyTokenErrorCode.NOT_GUEST_TOKEN)

    /**
     * Both dates appear in the message and are also passed to the exception.
     */
    fun expired(checkedAt: Date, grantedTill: Date): InvalidTokenException =
      TokenExpiredException(
        VerifyTokenErrorCode.TOKEN_EXPIRED,
        "Token has expired. It was granted till $grantedTill and was checked at $checkedAt",
        checkedAt,
        grantedTill
      )

    /**
     * The header factories share one exception class and differ only in the error code.
     */
    fun invalidAuthHeaderType(): InvalidTokenException =
      InvalidAuthorizationHeaderException(VerifyTokenErrorCode.AUTH_HEADER_TYPE_UNKNOWN)

    fun bearerAuthHeaderTypeExpected(): InvalidTokenException =
      InvalidAuthorizationHeaderException(VerifyTokenErrorCode.BEARER_EXPECTED)

    fun basicAuthHeaderTypeExpected(): InvalidTokenException =
      InvalidAuthorizationHeaderException(VerifyTokenErrorCode.BASIC_EXPECTED)

    fun basicAuthDisabled(): InvalidTokenException =
      InvalidAuthorizationHeaderException(VerifyTokenErrorCode.BASIC_DISABLED)
  }
}
