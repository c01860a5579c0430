/*
 * Registers a non-customizable mailbox failure notification case whose parent is the bean named
 * "mailboxGroup". Header, templates and the customizable flag come from the shared failure base,
 * and preview data fills exactly the two variables listed in availableVariables.
 */
package jetbrains.youtrack.mailbox.notifications

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.notifications.NotificationData
import jetbrains.youtrack.api.notifications.NotificationDataProperty
import jetbrains.youtrack.api.notifications.NotificationGroup
import jetbrains.youtrack.api.notifications.recipientNotificationProperty
import jetbrains.youtrack.core.persistent.user.XdUser
import org.springframework.stereotype.Component

@Component
class MailboxBrokenConnectionNotificationCase: MailboxFailureNotificationCase("mailbox_broken_connection",
        "NotificationTemplates.Mailbox_broken_connection_title",
        "NotificationTemplates.Mailbox_broken_connection_description") {

    override val parent: NotificationGroup? get() {
        return ServiceLocator.getBean("mailboxGroup") as NotificationGroup?
    }

    /**
     * Puts the preview user's entity in the recipient slot and the shared TEST_EMAIL constant in
     * the error message slot, so a preview renders without a real failure.
     */
    override fun extendWithTestData(data: NotificationData, recipient: XdUser) {
        data[recipientNotificationProperty] = recipient.entity
        data[errorMessageNotificationProperty] = TEST_EMAIL
    }

    override val availableVariables: Set<NotificationDataProperty<out Any?>> get() {
        return setOf(recipientNotificationProperty, errorMessageNotificationProperty)
    }
}
