/*
 * Exchanges a refresh token for new token data using grant type refresh_token, sending the token
 * and any scope. OAuth2CodeResponseFlow builds one with its client id and secret whenever token
 * data holds a refresh token.
 */
package jetbrains.jetpass.client.oauth2.token

import java.net.URI
import javax.ws.rs.client.Client
import javax.ws.rs.core.MultivaluedHashMap

/**
 * The OAuth 2 flow to use for refresh token -> new token renewal.
 */
class OAuth2RefreshTokenFlow private constructor(builder: Builder) : OAuth2TokenFlow(builder) {

    /**
     * This is null if the builder's token() was never called, and buildParams passes it on as it
     * is.
     */
    val refreshToken: String? = builder.token

    override fun buildParams(): MultivaluedHashMap<String, String> {
        val params = MultivaluedHashMap<String, String>()
        params.param("grant_type", "refresh_token")
        params.param("refresh_token", refreshToken)
        params.scope("scope", scope, encodedScope)
        return params
    }

    class Builder(client: Client, tokenURI: URI) : OAuth2TokenFlow.Builder<Builder, OAuth2RefreshTokenFlow>(client, tokenURI) {
        internal var token: String? = null

        /**
         * This takes a non-null String, but the builder field stays null until it is called.
         */
        fun token(token: String): Builder {
            this.token = token
            return this
        }

        public override fun build(): OAuth2RefreshTokenFlow {
            return OAuth2RefreshTokenFlow(this)
        }
    }
}
