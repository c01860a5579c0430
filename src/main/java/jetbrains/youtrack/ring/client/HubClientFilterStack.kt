/*
 * Hands each outgoing Hub request, and each response, to every HubClientFilter bean in list order.
 */
package jetbrains.youtrack.ring.client

import javax.ws.rs.client.ClientRequestContext
import javax.ws.rs.client.ClientRequestFilter
import javax.ws.rs.client.ClientResponseContext
import javax.ws.rs.client.ClientResponseFilter

import jetbrains.youtrack.api.ring.HubClientFilter

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

/**
 * Registered on every Hub client: hands each request and response to all HubClientFilter beans.
 */
@Component("hubClientFilterStack")
class HubClientFilterStack : ClientRequestFilter, ClientResponseFilter {
    /**
     * Injection is optional: when there are no HubClientFilter beans the list stays empty and both
     * filter methods do nothing.
     */
    @Autowired(required = false)
    var filters: List<HubClientFilter> = emptyList()

    override fun filter(request: ClientRequestContext) {
        // A filter that throws stops the filters after it in the list.
        filters.forEach { it.handleRequest(request) }
    }

    override fun filter(request: ClientRequestContext, response: ClientResponseContext) {
        filters.forEach { it.handleResponse(request, response) }
    }
}
