/*
 * Defines the mailbox failure notification for a user who may not comment, passing its id and
 * title and description template keys to the base class. Its parent is the group bean named
 * "mailboxGroup". Preview data holds the recipient and a placeholder sender address, and those two
 * properties are also the variables it offers templates.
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
class InsufficientPermissionsToCommentCase : MailboxFailureNotificationCase("mailbox_user_no_rights_to_comment",
    "NotificationTemplates.Mailbox_no_permissions_title",
    "NotificationTemplates.Mailbox_no_permissions_descr") {
    /**
     * The group is looked up again on each read; the nullable cast lets a null lookup result
     * through instead of failing.
     */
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

    /**
     * Matches the two properties set in extendWithTestData, so preview data supplies every listed
     * variable.
     */
    override val availableVariables: Set<NotificationDataProperty<*>> get() {
        return setOf<NotificationDataProperty<*>>(
            recipientNotificationProperty,
            fromEmailNotificationProperty
        )
    }
}
