/*
 * Token error for a malformed or invalid signature, with or without a cause; it adds no state
 * beyond InvalidTokenException.
 */
package com.intellij.hub.auth

import com.intellij.hub.auth.oauth2.error.VerifyTokenErrorCode

class InvalidTokenSignatureException : InvalidTokenException {
  constructor(code: VerifyTokenErrorCode) : super(code)
  constructor(code: VerifyTokenErrorCode, cause: Throwable) : super(code, cause)
}
