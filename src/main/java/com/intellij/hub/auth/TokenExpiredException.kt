/*
 * An invalid-token failure that also carries two timestamps, checkedAt and gratedTill, for
 * callers.
 */
package com.intellij.hub.auth

import com.intellij.hub.auth.oauth2.error.VerifyTokenErrorCode
import java.util.Date

class TokenExpiredException(
    code: VerifyTokenErrorCode,
    description: String,
    val checkedAt: Date,
    val gratedTill: Date
) : InvalidTokenException(code, description)
