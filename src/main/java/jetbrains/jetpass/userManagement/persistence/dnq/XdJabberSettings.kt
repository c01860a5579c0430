/*
 * Stores the Jabber notification settings as a singleton settings entity, and on flush requires a
 * host, a non-zero port, a login and a password when enabling. Test messages go to a
 * Spring-provided notification service, and reset restores the defaults.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.notification.NotificationService
import jetbrains.jetpass.spring.SpringUtils
import kotlinx.dnq.util.assertNotNull
import kotlinx.dnq.util.hasChanges
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdIntProp
import kotlinx.dnq.xdStringProp

private val notificationService: NotificationService by SpringUtils.bean("hubNotificationService")

class XdJabberSettings(entity: Entity) : XdSettings(entity, TYPE) {

    var enabled by xdBooleanProp()
    var host by xdStringProp()
    var port by xdIntProp()
    var serviceName by xdStringProp()
    var saslEnabled by xdBooleanProp()
    var login by xdStringProp()
    var password by xdStringProp()

    override fun beforeFlush() {
        super.beforeFlush()
        // The checks run only when enabled itself changes to true, so editing the host while
        // enabled stays true skips them.
        if (hasChanges(XdJabberSettings::enabled) && enabled) {
            assertNotNull(XdJabberSettings::host)
            // a port of 0 counts as unset
            assertNotNull(XdJabberSettings::port) { it.takeIf { it != 0 } }
            assertNotNull(XdJabberSettings::login)
            assertNotNull(XdJabberSettings::password)
        }
    }

    fun test(jabber: String) {
        notificationService.testJabber(jabber)
    }

    override fun reset() {
        enabled = false
        host = null
        // The port is the only field reset to a non-empty value, the standard XMPP client port.
        port = 5222
        serviceName = null
        saslEnabled = false
        login = null
        password = null
    }

    // TYPE is the value passed to the XdSettings constructor above.
    companion object : XdSingletonSettingsEntityType<XdJabberSettings>("ApplicationJabberSettings") {
        override val TYPE: String = "jabber"
    }
}
