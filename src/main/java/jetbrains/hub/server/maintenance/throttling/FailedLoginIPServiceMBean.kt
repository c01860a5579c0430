/*
 * These are the attributes and operations that FailedLoginIPService publishes as its JMX
 * management interface.
 */
package jetbrains.hub.server.maintenance.throttling

interface FailedLoginIPServiceMBean {

    var maxSize: Int

    val records: List<String>

    val stopListedIPs: Iterable<String>

    fun blockIP(address: String)

    fun allowIP(address: String)
}
