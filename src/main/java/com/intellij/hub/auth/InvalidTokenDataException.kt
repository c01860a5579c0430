/*
 * Token error for malformed or rejected token contents; it only forwards its code, optional
 * description or cause to InvalidTokenException's constructors.
 */
package com.intellij.hub.auth

import com.intellij.hub.auth.oauth2.error.VerifyTokenErrorCode

class InvalidTokenDataException : InvalidTokenException {
  constructor(code: VerifyTokenErrorCode) : super(code)
  constructor(code: VerifyTokenErrorCode, description: String) : super(code, description)
  constructor(code: VerifyTokenErrorCode, cause: Throwable) : super(code, cause)
}
