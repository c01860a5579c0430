/*
 * Registers the notification-to-events link as a type extension of the entity model, so the store
 * knows the link exists.
 */
package jetbrains.youtrack.notifications.persistence

import kotlin.reflect.KProperty1
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdModelPlugin
import org.springframework.stereotype.Component

@Component
class IssueUserNotificationXdModelPlugin : XdModelPlugin {
    override val typeExtensions: List<KProperty1<out XdEntity, *>>
        get() = listOf(XdUserNotification::events)
}
