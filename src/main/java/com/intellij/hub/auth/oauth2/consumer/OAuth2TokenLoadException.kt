/*
 * Lets a token-load failure be thrown while exposing every Error property, each read from the
 * wrapped Error. The secondary constructor builds an ErrorImpl from raw values and can attach a
 * cause.
 */
package com.intellij.hub.auth.oauth2.consumer

import com.intellij.hub.auth.OAuthException
import com.intellij.hub.core.Error
import com.intellij.hub.core.ErrorImpl
import java.net.URI

class OAuth2TokenLoadException : OAuthException, Error {

  override val oAuthError: Error

  /**
   * The exception message is the developer message, or the description when that is null.
   */
  constructor(oAuthError: Error) : super(oAuthError.developerMessage ?: oAuthError.description) {
    this.oAuthError = oAuthError
  }

  /**
   * A null description is replaced by "Cannot load token: <error>"; a non-null one is also
   * appended in parentheses to the fourth argument.
   */
  constructor(error: String, statusCode: Int, description: String?, url: String? = null, ex: Throwable? = null) : this(
    ErrorImpl(
      error, statusCode, description ?: "Cannot load token: $error",
      "Cannot load token: $error" + (description?.let { " ($it)" } ?: ""), url?.let { URI.create(it) })
  ) {
    if (ex != null) initCause(ex)
  }

  override val description: String
    get() = oAuthError.description

  override val developerMessage: String?
    get() = oAuthError.developerMessage

  override val error: String
    get() = oAuthError.error

  override val field: String?
    get() = oAuthError.field

  override val statusCode: Int
    get() = oAuthError.statusCode

  override val uri: URI?
    get() = oAuthError.uri

}
