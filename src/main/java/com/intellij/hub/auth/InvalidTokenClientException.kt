package com.intellij.hub.auth

import com.intellij.hub.auth.oauth2.error.VerifyTokenErrorCode

/**
 * Used when the client the token was issued to is not accepted.
 */
open class InvalidTokenClientException : InvalidTokenException {
  constructor(code: VerifyTokenErrorCode) : super(code)
  constructor(code: VerifyTokenErrorCode, description: String) : super(code, description)
}
