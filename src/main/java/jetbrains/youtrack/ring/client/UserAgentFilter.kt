/*
 * Adds a User-Agent header carrying the application version to every outgoing Hub request.
 */
package jetbrains.youtrack.ring.client

import javax.ws.rs.client.ClientRequestContext

import jetbrains.youtrack.api.ring.HubClientFilter
import jetbrains.youtrack.config.centralManager

import org.springframework.stereotype.Component

@Component
class UserAgentFilter : HubClientFilter {
    /**
     * Built once, on the first request, and reused afterwards.
     */
    val agent by lazy {
        "Hub Client Library (YouTrack ${centralManager.appicationVersion})"
    }

    override fun handleRequest(request: ClientRequestContext) {
        request.headers.add("User-Agent", agent)
    }
}
