/*
 * Defines the implicit OAuth 2 authorization flow. It uses response type "token" and keeps the
 * base class parameters unchanged.
 */
package jetbrains.jetpass.client.oauth2.auth

import java.net.URI
import javax.ws.rs.client.Client

class OAuth2ImplicitFlow private constructor(builder: Builder) : OAuth2AuthFlow(builder, "token") {

    public class Builder(client: Client, authURI: URI) : OAuth2AuthFlow.Builder<Builder, OAuth2ImplicitFlow>(client, authURI) {

        public override fun build(): OAuth2ImplicitFlow {
            return OAuth2ImplicitFlow(this)
        }
    }
}
