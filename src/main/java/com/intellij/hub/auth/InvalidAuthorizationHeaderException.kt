/*
 * Token error for an unknown or unexpected Authorization header scheme, or disabled Basic auth.
 */
package com.intellij.hub.auth

import com.intellij.hub.auth.oauth2.error.VerifyTokenErrorCode

class InvalidAuthorizationHeaderException(code: VerifyTokenErrorCode) : InvalidTokenException(code)
