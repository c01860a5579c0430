/*
 * Describes the notification sent when a fetched message becomes an issue. It links the case to
 * the mailbox group, fills preview data from a sample issue, and lists the properties its template
 * may use.
 */
package jetbrains.youtrack.mailbox.notifications

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.notifications.NotificationData
import jetbrains.youtrack.api.notifications.NotificationDataProperty
import jetbrains.youtrack.api.notifications.NotificationGroup
import jetbrains.youtrack.api.notifications.issueNotificationProperty
import jetbrains.youtrack.api.notifications.previewTestDataBuilder
import jetbrains.youtrack.api.notifications.recipientNotificationProperty
import jetbrains.youtrack.core.persistent.user.XdUser
import org.springframework.stereotype.Component

/**
 * Tells the sender of a message that it became an issue.
 */
@Component
class MailboxSubmittedIssueNotificationCase : MailboxSubmittedNotificationCase("mailbox_submitted_issue", "NotificationTemplates.Mailbox_issue_title", "NotificationTemplates.Mailbox_issue_descr") {

    /**
     * The group is looked up by bean name on every read rather than stored.
     */
    override val parent: NotificationGroup? get() = ServiceLocator.getBean("mailboxGroup") as NotificationGroup?

    override fun extendWithTestData(data: NotificationData, recipient: XdUser) {
        // Previews use the preview builder's sample issue addressed to the given recipient.
        data.fillWithTestData(previewTestDataBuilder.issue, recipient)
    }

    /**
     * newUser and password hold values only when the sender's account was created while the
     * message was handled.
     */
    override val availableVariables: Set<NotificationDataProperty<*>>
        get() = setOf(recipientNotificationProperty,
                issueNotificationProperty,
                newUserNotificationProperty,
                passwordNotificationProperty,
                inReplyTextNotificationProperty,
                ruleMaintainerNotificationProperty)
}
