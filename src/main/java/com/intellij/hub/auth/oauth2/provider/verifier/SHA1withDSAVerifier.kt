/*
 * Checks the token's signature via verifySignature, using the DSA public key source supplied at
 * construction; holds no other state.
 */
package com.intellij.hub.auth.oauth2.provider.verifier

import com.intellij.hub.auth.verifySignature
import com.intellij.hub.auth.oauth2.provider.source.DSAPublicKeySource
import com.intellij.hub.auth.oauth2.token.AccessToken

internal class SHA1withDSAVerifier(private val publicKeySource: DSAPublicKeySource) : TokenVerifier {
    override fun verify(token: AccessToken) {
        token.verifySignature(publicKeySource)
    }
}
