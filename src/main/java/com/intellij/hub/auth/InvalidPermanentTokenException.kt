package com.intellij.hub.auth

import com.intellij.hub.auth.oauth2.error.VerifyTokenErrorCode

/**
 * Used when a permanent token is unknown, malformed or presented by another user.
 */
class InvalidPermanentTokenException : InvalidTokenException {
  constructor(code: VerifyTokenErrorCode) : super(code)
  constructor(code: VerifyTokenErrorCode, description: String) : super(code, description)
}
