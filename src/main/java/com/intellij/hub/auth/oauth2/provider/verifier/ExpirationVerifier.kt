/*
 * Wraps the token's verifyExpiration check as a stateless TokenVerifier, usable inside a
 * CompositeVerifier.
 */
package com.intellij.hub.auth.oauth2.provider.verifier

import com.intellij.hub.auth.verifyExpiration
import com.intellij.hub.auth.oauth2.token.AccessToken

internal class ExpirationVerifier : TokenVerifier {
    override fun verify(token: AccessToken) {
        token.verifyExpiration()
    }
}
