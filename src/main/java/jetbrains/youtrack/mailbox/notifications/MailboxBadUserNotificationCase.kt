/*
 * Defines the mailbox failure notification for a bad user, keyed "mailbox_bad_user" with its title
 * and description template keys. Unlike the other cases here the class is open, so it can be
 * subclassed. Preview data and the advertised variables are the same two properties, the recipient
 * and a placeholder sender address. Its parent is the "mailboxGroup" bean, looked up on each read.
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
open class MailboxBadUserNotificationCase : MailboxFailureNotificationCase("mailbox_bad_user",
    "NotificationTemplates.Mailbox_user_failure_title",
    "NotificationTemplates.Mailbox_user_failure_descr") {
    override val parent: NotificationGroup? get() {
        return ServiceLocator.getBean("mailboxGroup") as NotificationGroup?
    }

    override fun extendWithTestData(
        data: NotificationData,
        recipient: XdUser
    ) {
        data.set(recipientNotificationProperty, recipient.entity)
        data.set(fromEmailNotificationProperty, "test@mailbox.example")
    }

    override val availableVariables: Set<NotificationDataProperty<*>> get() {
        return setOf<NotificationDataProperty<*>>(
            recipientNotificationProperty,
            fromEmailNotificationProperty
        )
    }
}
