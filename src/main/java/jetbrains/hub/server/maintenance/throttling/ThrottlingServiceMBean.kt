/*
 * This is the JMX contract for ThrottlingService: the on/off switch, plus viewing and editing the
 * allowed list.
 */
package jetbrains.hub.server.maintenance.throttling

interface ThrottlingServiceMBean {

    var isEnabled: Boolean

    val whiteList: Iterable<String>

    val blockedUsernames: Iterable<String>

    fun addToWhiteList(key: String)

    fun removeFromWhiteList(key: String)
}
