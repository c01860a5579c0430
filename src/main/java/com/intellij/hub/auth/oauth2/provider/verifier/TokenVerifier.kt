package com.intellij.hub.auth.oauth2.provider.verifier

import com.intellij.hub.auth.oauth2.token.AccessToken

/**
 * One check that an access token must pass; throws InvalidTokenException when it does not.
 */
internal interface TokenVerifier {
    fun verify(token: AccessToken)
}
