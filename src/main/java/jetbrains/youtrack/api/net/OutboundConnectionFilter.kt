/*
 * Declares checks that decide whether outbound connections to the given addresses are permitted.
 */
package jetbrains.youtrack.api.net

import java.net.InetAddress

interface OutboundConnectionFilter {
    fun isConnectionAllowed(addresses: Array<InetAddress>?): Boolean
    fun isConnectionAllowed(address: String): Boolean
}
