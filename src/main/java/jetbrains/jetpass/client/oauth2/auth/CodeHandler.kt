/*
 * Holds a preconfigured code-response flow builder, the redirect URI and the expected state, and
 * turns an authorization code returned to the redirect into a built token flow once the returned
 * state checks out.
 */
package jetbrains.jetpass.client.oauth2.auth

import java.net.URI

import jetbrains.jetpass.client.oauth2.token.OAuth2CodeResponseFlow
import jetbrains.jetpass.client.oauth2.token.OAuth2TokenFlow

import kotlin.jvm.JvmOverloads

class CodeHandler(private val builder: OAuth2CodeResponseFlow.Builder, val redirectUri: URI, state: String?) {
    val state: String? = state?.intern()

    @JvmOverloads
    fun exchange(
        clientSecret: String,
        code: String,
        state: String? = null,
        clientAuth: OAuth2TokenFlow.ClientAuth? = null,
        codeVerifier: String? = null
    ): OAuth2CodeResponseFlow {
        // With no expected state, any returned state passes; otherwise the strings must be equal,
        // or an IllegalStateException is thrown.
        check(this.state == null || this.state == state) { "State doesn't match. Expected [${this.state}], but was [$state]" }
        return builder
            .code(code)
            .clientSecret(clientSecret)
            .codeVerifier(codeVerifier)
            .also {
                // Client auth is set only when given; each call writes onto the same shared
                // builder.
                clientAuth?.also(it::clientAuth)
            }
            .build()
    }
}
