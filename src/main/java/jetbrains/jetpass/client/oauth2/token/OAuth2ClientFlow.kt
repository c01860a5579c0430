/*
 * Requests a token with the client_credentials grant at the token URI, built through the shared
 * generic token-flow builder.
 */
package jetbrains.jetpass.client.oauth2.token

import java.net.URI
import javax.ws.rs.client.Client
import javax.ws.rs.core.MultivaluedHashMap

class OAuth2ClientFlow private constructor(builder: Builder) : OAuth2TokenFlow(builder) {

    override fun buildParams(): MultivaluedHashMap<String, String> {
        // Starts from an empty map instead of super.buildParams(), so these parameters hold only
        // the grant type and the scope.
        val params = MultivaluedHashMap<String, String>()
        params.param("grant_type", "client_credentials")
        params.scope("scope", scope, encodedScope)
        return params
    }

    class Builder(client: Client, tokenURI: URI) : OAuth2TokenFlow.Builder<Builder, OAuth2ClientFlow>(client, tokenURI) {

        public override fun build(): OAuth2ClientFlow {
            return OAuth2ClientFlow(this)
        }
    }
}
