package jetbrains.youtrack.ring.client

import javax.ws.rs.client.ClientRequestContext
import javax.ws.rs.client.ClientResponseContext

import jetbrains.youtrack.api.ring.HubClientFilter
import jetbrains.youtrack.ring.ringAuditLog

import org.springframework.stereotype.Service

@Service
class AuditFilter : HubClientFilter {
    override fun handleResponse(request: ClientRequestContext, response: ClientResponseContext) {
        if (!"GET".equals(request.method, ignoreCase = true) && response.status <= 400) {
            val s = request.uri.toString()
            if (!s.endsWith("/oauth2/token")) {
                ringAuditLog.log(request.method + " " + request.uri)
            }
        }
    }

    override fun handleRequest(request: ClientRequestContext) {
        super.handleRequest(request)
    }
}
