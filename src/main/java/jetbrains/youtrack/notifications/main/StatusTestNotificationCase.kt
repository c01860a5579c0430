/*
 * Defines the test_message notification case as a Spring service. It sits under the miscellaneous
 * group, cannot be customized and uses the simple header. Its test data fills only the recipient
 * entity and a fixed URL, which are the two variables it exposes. The top-level
 * statusTestNotificationCase property fetches the same bean from the ServiceLocator on every read.
 */
package jetbrains.youtrack.notifications.main

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.notifications.AbstractNotificationCase
import jetbrains.youtrack.api.notifications.NotificationData
import jetbrains.youtrack.api.notifications.NotificationDataProperty
import jetbrains.youtrack.api.notifications.NotificationGroup
import jetbrains.youtrack.api.notifications.YouTrackNotificationHeader
import jetbrains.youtrack.api.notifications.recipientNotificationProperty
import jetbrains.youtrack.core.persistent.user.XdUser
import org.springframework.stereotype.Service
import jetbrains.youtrack.api.notifications.DataAwareNotificationCase

@Service("statusTestNotificationCase")
class StatusTestNotificationCase : AbstractNotificationCase(
    "test_message",
    "NotificationTemplates.Test_message_title",
    "NotificationTemplates.Test_message_description"
) {

    /**
     * Looked up on every access. The nullable cast lets a null result through, but a bean of
     * another type throws ClassCastException.
     */
    override val parent: NotificationGroup?
        get() = ServiceLocator.getBean("miscellaneousGroup") as NotificationGroup?

    override val customizable: Boolean
        get() = false

    override val header: YouTrackNotificationHeader
        get() = YouTrackNotificationHeader.SIMPLE

    /**
     * Fills the same two properties listed in availableVariables.
     */
    override fun extendWithTestData(data: NotificationData, recipient: XdUser) {
        data[recipientNotificationProperty] = recipient.entity
        data[urlNotificationProperty] = "localhost/youtrack"
    }

    override val availableVariables: Set<NotificationDataProperty<*>>
        get() = setOf(recipientNotificationProperty, urlNotificationProperty)
}


val statusTestNotificationCase: DataAwareNotificationCase
  get() = ServiceLocator.getBean("statusTestNotificationCase") as DataAwareNotificationCase
