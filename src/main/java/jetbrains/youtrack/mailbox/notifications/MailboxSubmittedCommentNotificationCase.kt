/*
 * Concrete mailbox success case for comments, grouped under the "mailboxGroup" bean. Preview data
 * reuses the base fillWithTestData and then adds one comment. For that reason it advertises the
 * six variables the base fills plus the comment variable.
 */
package jetbrains.youtrack.mailbox.notifications

import jetbrains.youtrack.persistent.isAccessible
import jetbrains.charisma.persistent.loggedInUser
import jetbrains.exodus.entitystore.Entity
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.notifications.NotificationData
import jetbrains.youtrack.api.notifications.NotificationDataProperty
import jetbrains.youtrack.api.notifications.NotificationGroup
import jetbrains.youtrack.api.notifications.commentNotificationProperty
import jetbrains.youtrack.api.notifications.issueNotificationProperty
import jetbrains.youtrack.api.notifications.previewTestDataBuilder
import jetbrains.youtrack.api.notifications.recipientNotificationProperty
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.persistent.comments
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.toXd
import org.springframework.stereotype.Component

@Component
class MailboxSubmittedCommentNotificationCase : MailboxSubmittedNotificationCase("mailbox_submitted_comment", "NotificationTemplates.Mailbox_comment_title", "NotificationTemplates.Mailbox_comment_descr") {


    override val parent: NotificationGroup? get() {
        return ServiceLocator.getBean("mailboxGroup") as NotificationGroup?
    }

    /**
     * Picks the last comment on the preview issue that the logged-in user (not the recipient) may
     * read. If none qualifies, it throws IllegalArgumentException before writing to data, so a
     * failed preview leaves the data unfilled.
     */
    override fun extendWithTestData(data: NotificationData, recipient: XdUser) {
        val issue = previewTestDataBuilder.issue
        // The cast assumes loggedInUser is an Entity. lastOrNull keeps the final match: with
        // comments A, B, C where only B is hidden it picks C, and where only C is hidden it picks
        // B.
        val comment = issue.comments.asSequence().lastOrNull { it.isAccessible(Operation.READ, (loggedInUser as Entity).toXd<XdUser>()) }
        comment ?: throw IllegalArgumentException("Issue has no comments")
        data.fillWithTestData(issue, recipient)
        data[commentNotificationProperty] = comment.entity
    }

    override val availableVariables: Set<NotificationDataProperty<out Any?>> get() {
        return setOf(recipientNotificationProperty,
                issueNotificationProperty,
                commentNotificationProperty,
                newUserNotificationProperty,
                passwordNotificationProperty,
                inReplyTextNotificationProperty,
                ruleMaintainerNotificationProperty)
    }

}
