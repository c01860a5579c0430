/*
 * Logs every Hub client response at a level chosen by its status, 404 at info, any status above
 * 300 at warn and the rest at trace. Response headers are appended to the log text only when trace
 * logging is enabled.
 */
package jetbrains.youtrack.ring.client

import javax.ws.rs.client.ClientRequestContext
import javax.ws.rs.client.ClientResponseContext

import jetbrains.youtrack.api.ring.HubClientFilter

import mu.KLogging

import org.springframework.stereotype.Component

@Component
class LoggingRequestsFilter :  HubClientFilter {
    companion object: KLogging()

    /**
     * Because each message is built in a lambda, formatRequest runs only when the chosen level is
     * enabled. A status of exactly 300 falls through to trace.
     */
    override fun handleResponse(request: ClientRequestContext, response: ClientResponseContext) {
        if (response.status == 404) logger.info { formatRequest(request, response) }
        else if (response.status > 300) logger.warn { formatRequest(request, response) }
        else logger.trace { formatRequest(request, response) }
    }

    private fun formatRequest(request: ClientRequestContext, response: ClientResponseContext): String {
        val status = "${request.method} ${request.uri} ${response.statusInfo.statusCode} ${response.statusInfo.reasonPhrase}"
        if (logger.isTraceEnabled) {
            // Only the first value of each header is shown, one header per line.
            val headers = response.headers.map { "${it.key}:${it.value.first()}" }.joinToString("\n")
            return "$status\n$headers"
        }
        return status
    }

}
