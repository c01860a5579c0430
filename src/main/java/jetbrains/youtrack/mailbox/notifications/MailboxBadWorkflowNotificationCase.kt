/*
 * Defines the mailbox failure notification for a workflow problem, keyed "mailbox_bad_workflow"
 * with title and description template keys. Preview data holds the recipient and an error message,
 * and those two properties are the variables it offers templates. Its parent group is the
 * "mailboxGroup" bean.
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
class MailboxBadWorkflowNotificationCase : MailboxFailureNotificationCase("mailbox_bad_workflow",
    "NotificationTemplates.Mailbox_bad_workflow_title",
    "NotificationTemplates.Mailbox_bad_workflow_description") {
    override val parent: NotificationGroup? get() {
        return ServiceLocator.getBean("mailboxGroup") as NotificationGroup?
    }

    override fun extendWithTestData(data: NotificationData, recipient: XdUser) {
        data.set(recipientNotificationProperty, recipient.entity)
        // A fixed string fills the error variable so the preview has text to render.
        data.set(errorMessageNotificationProperty,
            "test@mailbox.example")
    }

    override val availableVariables: Set<NotificationDataProperty<*>> get() {
        return setOf<NotificationDataProperty<*>>(
            recipientNotificationProperty,
            errorMessageNotificationProperty
        )
    }
}
