package jetbrains.youtrack.zendesk.notifications

import jetbrains.youtrack.api.notifications.AbstractNotificationGroup
import org.springframework.stereotype.Component

/**
 * The group of the helpdesk ticket sharing notifications.
 */
@Component("zendeskGroup")
open class ZendeskNotificationGroup : AbstractNotificationGroup("zendesk", "NotificationGroup.Zendesk_group_title") {
    override val ordinal: Int get() = 300
}
