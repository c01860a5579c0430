/*
 * Builds an OAuth2 token flow that trades a user name and password for tokens, sending the
 * password grant type together with an optional access type and the scope. The Builder collects
 * the user fields on top of the inherited client, token URI, secret and auth settings. build()
 * passes the builder to the private constructor, which copies those fields once. The refresh token
 * comes from the same cached token data that the base class loads and renews.
 */
package jetbrains.jetpass.client.oauth2.token

import com.intellij.hub.auth.request.AuthRequestParameter
import java.net.URI
import java.util.Locale
import javax.ws.rs.client.Client
import javax.ws.rs.core.MultivaluedHashMap

class OAuth2ResourceOwnerFlow private constructor(builder: Builder) : OAuth2TokenFlow(builder) {

    private val username = builder.username
    private val password = builder.password
    private val accessType = builder.accessType

    protected override fun buildParams(): MultivaluedHashMap<String, String> {
        val params = MultivaluedHashMap<String, String>()
        params.param("grant_type", "password")
        params.param("username", username)
        params.param("password", password)
        // The enum name is lowercased with the root locale, so the result does not change with the
        // default locale; when no access type was set, type is null.
        val type = accessType?.name?.toLowerCase(Locale.ROOT)
        params.param("access_type", type)
        params.scope("scope", scope, encodedScope)
        return params
    }

    val refreshToken: String?
        get() {
            // Reading tokenData may go through the base class loader, so this getter can send a
            // request to the token endpoint.
            val tokenData = tokenData
            return tokenData.refreshToken
        }

    class Builder(client: Client, tokenURI: URI) : OAuth2TokenFlow.Builder<Builder, OAuth2ResourceOwnerFlow>(client, tokenURI) {
        internal var username: String? = null
        internal var password: String? = null
        internal var accessType: AuthRequestParameter.AccessType? = null

        fun username(username: String): Builder {
            this.username = username
            return this
        }

        fun password(password: String): Builder {
            this.password = password
            return this
        }

        fun accessType(accessType: AuthRequestParameter.AccessType): Builder {
            this.accessType = accessType
            return this
        }

        override fun build(): OAuth2ResourceOwnerFlow {
            return OAuth2ResourceOwnerFlow(this)
        }
    }
}
