/*
 * Builds an OAuth 2 authorization request with response type "code" and adds an access_type
 * parameter to the base parameters. It also prepares the follow-up code exchange through a
 * CodeHandler, which reuses this flow's client, redirect URI, client id, authorization URI and
 * state. The token URI is kept only for that exchange.
 */
package jetbrains.jetpass.client.oauth2.auth

import com.intellij.hub.auth.request.AuthRequestParameter.AccessType
import java.net.URI
import java.util.Locale
import javax.ws.rs.client.Client
import javax.ws.rs.core.MultivaluedHashMap
import jetbrains.jetpass.client.oauth2.token.OAuth2CodeResponseFlow

class OAuth2CodeFlow private constructor(builder: Builder) : OAuth2AuthFlow(builder, "code") {
    private val tokenURI: URI = builder.tokenURI

    /**
     * (optional) Sent lowercased as the `access_type` parameter.
     */
    private val accessType: AccessType? = builder.accessType

    /**
     * Each read creates a new CodeHandler around an OAuth2CodeResponseFlow builder that has not
     * been built yet, so code-specific settings can still be added before the token request.
     */
    val codeHandler: CodeHandler
        get() = CodeHandler(
            OAuth2CodeResponseFlow.Builder(client, tokenURI)
                .redirectUri(redirectUri)
                .clientId(clientServiceId),
            authUri,
            state
        )

    override fun buildParams(): MultivaluedHashMap<String, String> {
        val params = super.buildParams()
        params.param("access_type", accessType?.name?.lowercase(Locale.ROOT))
        return params
    }

    /**
     * The authorization URI goes to the base builder, and tokenURI is stored here for the
     * CodeHandler.
     */
    class Builder(client: Client, authURI: URI, internal val tokenURI: URI) : OAuth2AuthFlow.Builder<Builder, OAuth2CodeFlow>(client, authURI) {
        internal var accessType: AccessType? = null

        @Suppress("unused")
        fun accessType(accessType: AccessType): Builder {
            this.accessType = accessType
            return this
        }

        public override fun build(): OAuth2CodeFlow {
            return OAuth2CodeFlow(this)
        }
    }
}
