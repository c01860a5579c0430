/*
 * Reports over JMX how far notification sending has got. It compares the last-sent ids stored in
 * XdSendingDurability with the newest XdUserNotification id. It also lets an operator reset the
 * stored ids. The durability entity is fetched again through its getter on each use. reset makes
 * its change inside transactionalInScope.
 */
package jetbrains.youtrack.notifications.jmx

import jetbrains.youtrack.api.webr.ContainerAware
import jetbrains.youtrack.api.webr.LocalScopedDelegate
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.notifications.persistence.XdSendingDurability
import jetbrains.youtrack.notifications.persistence.XdUserNotification
import kotlinx.dnq.query.lastOrNull
import org.springframework.jmx.export.annotation.ManagedAttribute
import org.springframework.jmx.export.annotation.ManagedOperation
import org.springframework.jmx.export.annotation.ManagedResource
import org.springframework.stereotype.Component
import webr.framework.controller.BeanContainer
import webr.framework.controller.WebLocalScope

@LocalScoped
@ManagedResource(description = "Diagnostic tool for notification sending durability")
@Component("NotificationSendingDurabilityAudit")
class NotificationSendingDurabilityAudit : ContainerAware {

    override val container: BeanContainer = WebLocalScope.getContainer()

    @get:ManagedAttribute(description = "Database id of the last notification sent to registered user")
    val lastSentUserNotification: Long by LocalScopedDelegate({ durability.lastSentUserNotificationId })

    @get:ManagedAttribute(description = "Number of user notification waiting for the sending")
    val userNotificationQueueSize: Long by LocalScopedDelegate({
        // This takes the local id of the last notification the query returns, or -1 when there are
        // none. With a last id of 120 and a last-sent id of 100, the size is 20. With no
        // notifications and a last-sent id of 100, it is -101.
        val lastNotificationId = XdUserNotification.all().lastOrNull()?.entityId?.localId ?: -1L
        (lastNotificationId - durability.lastSentUserNotificationId)
    })

    @get:ManagedAttribute(description = "Database id of the last notification sent to unregistered user")
    val lastSentOpenNotification: Long by LocalScopedDelegate({ durability.lastSentOpenNotificationId })

    @get:ManagedAttribute(description = "Number of open notification waiting for the sending")
    val openNotificationQueueSize: Long by LocalScopedDelegate({
        // This uses the same newest XdUserNotification id as the user queue, but measures it
        // against the open-notification marker.
        val lastNotificationId = XdUserNotification.all().lastOrNull()?.entityId?.localId ?: -1L
        (lastNotificationId - durability.lastSentOpenNotificationId)
    })

    @ManagedOperation(description = "Resets last sent notifications ids")
    fun reset() {
        // It passes a fixed reason string that marks this as a manual reset made through JMX.
        transactionalInScope { durability.reset("manual call via jmx") }
    }

    /**
     * This is a getter with no backing field, so each read calls XdSendingDurability.get() again.
     */
    private val durability: XdSendingDurability get() = XdSendingDurability.get()
}
