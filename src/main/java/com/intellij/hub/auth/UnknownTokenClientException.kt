package com.intellij.hub.auth

import com.intellij.hub.auth.oauth2.error.VerifyTokenErrorCode

/**
 * Signals that token client is unknown.
 *
 * @property clientId id of the unknown client
 */
class UnknownTokenClientException(
    code: VerifyTokenErrorCode,
    description: String,
    val clientId: String
) : InvalidTokenClientException(code, description)
