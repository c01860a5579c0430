/*
 * Hooks around an outgoing JAX-RS client call, one before the request and one after the response.
 * Both methods have empty default bodies, so implementers override only what they need.
 */
package jetbrains.youtrack.api.ring

import javax.ws.rs.client.ClientRequestContext
import javax.ws.rs.client.ClientResponseContext

interface HubClientFilter {
    fun handleRequest(request: ClientRequestContext) {}
    fun handleResponse(request: ClientRequestContext, response: ClientResponseContext) {}
}
