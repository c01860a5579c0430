package jetbrains.youtrack.service

import java.net.InetAddress
import java.net.URI
import java.net.UnknownHostException
import javax.ws.rs.client.ClientRequestContext
import javax.ws.rs.client.ClientRequestFilter
import jetbrains.youtrack.api.net.OutboundConnectionFilter
import mu.KLogging
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

/**
 * Decides whether the application may connect to a remote host: a connection is allowed when every
 * OutboundConnectionFilter bean allows the host's addresses.
 */
@Service("outboundConnectionManager")
class OutboundConnectionManager {
    companion object : KLogging()

    @Autowired(required = false)
    var filters: List<OutboundConnectionFilter> = emptyList()

    /**
     * [urlOrHost] is a URL ("https://host:port/path") or a bare host name or address.
     */
    fun isConnectionAllowed(urlOrHost: String): Boolean {
        if (filters.isEmpty()) {
            return true
        }
        val host = hostOf(urlOrHost) ?: return filters.all { it.isConnectionAllowed(urlOrHost) }
        if (!filters.all { it.isConnectionAllowed(host) }) {
            return false
        }
        val addresses = try {
            InetAddress.getAllByName(host)
        } catch (e: UnknownHostException) {
            logger.debug { "Cannot resolve $host: ${e.message}" }
            null
        }
        return filters.all { it.isConnectionAllowed(addresses) }
    }

    /**
     * A client filter that refuses requests to hosts that are not allowed.
     */
    fun buildJerseyClientFilter(): ClientRequestFilter = ClientRequestFilter { requestContext: ClientRequestContext ->
        val uri = requestContext.uri
        if (!isConnectionAllowed(uri.toString())) {
            throw ConnectionToRemoteHostNotAllowedException("Connection to ${uri.host} is not allowed")
        }
    }

    private fun hostOf(urlOrHost: String): String? {
        val trimmed = urlOrHost.trim()
        if (trimmed.isEmpty()) {
            return null
        }
        if (!trimmed.contains("://")) {
            return trimmed.substringBefore('/').substringBeforeLast(':').removePrefix("[").removeSuffix("]")
                .ifEmpty { null }
        }
        return try {
            URI(trimmed).host
        } catch (e: Exception) {
            null
        }
    }
}
