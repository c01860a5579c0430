package com.intellij.hub.auth.oauth2.consumer

import com.intellij.hub.auth.OAuthException
import com.intellij.hub.core.Error
import com.intellij.hub.core.ErrorImpl
import java.net.URI

class OAuth2TokenLoadException : OAuthException, Error {

  private val oAuthError: Error

  /**
   * Falls back to the description when the wrapped error has no developer message.
   */
  constructor(oAuthError: Error) : super(oAuthError.developerMessage ?: oAuthError.description) {
    this.oAuthError = oAuthError
  }

  /**
   * The description defaults to "Cannot load token: <error>"; the developer message appends "
   * (<description>)" when one is given.
   */
  constructor(error: String, statusCode: Int, description: String?, url: String?, cause: Throwable? = null) : this(
    ErrorImpl(
      error, statusCode, description ?: "Cannot load token: $error",
      "Cannot load token: $error" + (description?.let { " ($it)" } ?: ""), url?.let { URI.create(it) })
  ) {
    // Only a non-null cause is attached, since initCause may be called only once.
    if (cause != null) initCause(cause)
  }

  override val description: String
    get() = oAuthError.description

  override fun getDeveloperMessage(): String? {
    return oAuthError.developerMessage
  }

  override fun getError(): String {
    return oAuthError.error
  }

  override fun getField(): String? {
    return oAuthError.field
  }

  override fun getStatusCode(): Int {
    return oAuthError.statusCode
  }

  override fun getUri(): URI? {
    return oAuthError.uri
  }

  override fun getOAuthError(): Error {
    return oAuthError
  }
}
