/*
 * Defines the mailbox failure notification for a user without enough permission, identified by
 * "mailbox_user_with_no_rights" and two template keys. Its preview data holds the recipient, a
 * placeholder sender address and the project of the preview test data builder's sample issue.
 * Those three properties are also the variables it offers templates. Its parent group is resolved
 * by bean name on each read.
 */
package jetbrains.youtrack.mailbox.notifications

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.notifications.NotificationData
import jetbrains.youtrack.api.notifications.NotificationDataProperty
import jetbrains.youtrack.api.notifications.NotificationGroup
import jetbrains.youtrack.api.notifications.previewTestDataBuilder
import jetbrains.youtrack.api.notifications.projectNotificationProperty
import jetbrains.youtrack.api.notifications.recipientNotificationProperty
import jetbrains.youtrack.core.persistent.user.XdUser
import org.springframework.stereotype.Component

@Component
class MailboxBadPermissionUserNotificationCase : MailboxFailureNotificationCase("mailbox_user_with_no_rights",
    "NotificationTemplates.Mailbox_user_not_enough_permission",
    "NotificationTemplates.Mailbox_user_not_enough_permission_description") {
    override val parent: NotificationGroup? get() {
        return ServiceLocator.getBean("mailboxGroup") as NotificationGroup?
    }

    override fun extendWithTestData(
        data: NotificationData,
        recipient: XdUser
    ) {
        val issue = previewTestDataBuilder.issue
        data.set(recipientNotificationProperty, recipient.entity)
        data.set(fromEmailNotificationProperty, "test@mailbox.example")
        // Stores the project's entity, the same way the recipient is stored through its entity.
        data.set(projectNotificationProperty,
            issue.project.entity)
    }

    override val availableVariables: Set<NotificationDataProperty<*>> get() {
        return setOf<NotificationDataProperty<*>>(
            recipientNotificationProperty,
            fromEmailNotificationProperty,
            projectNotificationProperty
        )
    }
}
