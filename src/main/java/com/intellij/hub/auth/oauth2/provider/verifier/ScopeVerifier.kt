/*
 * Checks that a token allows the scope fixed at construction, delegating to the verifyScope
 * extension.
 */
package com.intellij.hub.auth.oauth2.provider.verifier

import com.intellij.hub.auth.verifyScope
import com.intellij.hub.auth.oauth2.token.AccessToken
import kotlin.jvm.JvmStatic

internal class ScopeVerifier(private val scope: String) : TokenVerifier {
    override fun verify(token: AccessToken) {
        token.verifyScope(scope)
    }

    companion object {
        /**
         * Same check on a bare scope array, static for Java callers.
         */
        @JvmStatic
        fun verify(requiredScope: String, allowedScopes: Array<String>) {
            verifyScope(allowedScopes, requiredScope)
        }
    }
}
