/*
 * Runs every wrapped verifier in list order; an exception from one skips all later ones.
 */
package com.intellij.hub.auth.oauth2.provider.verifier

import com.intellij.hub.auth.oauth2.token.AccessToken

internal open class CompositeVerifier(
    private val verifiers: List<TokenVerifier>,
) : TokenVerifier {
    override fun verify(token: AccessToken) {
        verifiers.forEach { v -> v.verify(token) }
    }
}
