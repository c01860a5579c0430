/*
 * Measures how long each Hub request takes and warns about slow ones. The start time is stored as
 * a request property when the request is sent and is read back when the response arrives.
 */
package jetbrains.youtrack.ring.client

import javax.ws.rs.client.ClientRequestContext
import javax.ws.rs.client.ClientResponseContext

import jetbrains.youtrack.api.ring.HubClientFilter

import mu.KLogging

import org.springframework.stereotype.Component

@Component
class SlowRequestMonitoringFilter : HubClientFilter {
    companion object : KLogging() {
        const val TIMESTAMP: String  = "request_start_time"
    }

    override fun handleRequest(request: ClientRequestContext) {
        request.setProperty(TIMESTAMP, System.currentTimeMillis())
    }

    override fun handleResponse(request: ClientRequestContext, response: ClientResponseContext) {
        // Relies on handleRequest having set the property on this same request first. For example,
        // a start of 1000 and a response at 4500 gives 3500 ms, which exceeds 3000 and warns.
        val reqTime = System.currentTimeMillis() - request.getProperty(TIMESTAMP) as Long
        if (reqTime > 3000) {
            logger.warn("Request to Hub (${request.uri}) took ${reqTime} ms")
        }
    }
}
