/*
 * Turns mail fetching outcomes into notifications through three layers. The public methods pick a
 * case bean name and add the case's own properties. notifyMaintainer adds the sender's address to
 * problem reports about a fetched message, while notifySubmitted adds the reply data for the
 * sender. notify then looks the case up and sends it. Each layer wraps the caller's lambda inside
 * its own, so the recipient is set first, then the layer's shared properties, then the
 * case-specific ones.
 */
package jetbrains.youtrack.mailbox.notifications

import jetbrains.exodus.entitystore.Entity
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.commands.ICommandList
import jetbrains.youtrack.api.notifications.NotificationCase
import jetbrains.youtrack.api.notifications.NotificationData
import jetbrains.youtrack.api.notifications.commandListNotificationProperty
import jetbrains.youtrack.api.notifications.commentNotificationProperty
import jetbrains.youtrack.api.notifications.projectNotificationProperty
import jetbrains.youtrack.api.notifications.recipientNotificationProperty
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.mailbox.fetch.FetchedMessage
import jetbrains.youtrack.notifications.notificationService
import jetbrains.youtrack.persistent.XdIssueComment
import kotlinx.dnq.toXd
import org.springframework.stereotype.Service

/**
 * Tells the rule maintainer what went wrong with a fetched message, and the sender what became of it.
 * A case is named by the bean name of its notification case.
 */
@Service("mailboxNotificationService")
class MailboxNotificationService {

    /**
     * No issue is linked here; the project the message was meant for is the only extra property.
     */
    fun notifyCantResolveUser(project: Entity, message: FetchedMessage, maintainer: XdUser) {
        notifyMaintainer("mailboxBadUserNotificationCase", maintainer, message) {
            set(projectNotificationProperty, project)
        }
    }

    fun notifyResolvedUserHasNoRightsToCreateIssue(project: Entity, message: FetchedMessage, maintainer: XdUser) {
        notifyMaintainer("mailboxBadPermissionUserNotificationCase", maintainer, message) {
            set(projectNotificationProperty, project)
        }
    }

    /**
     * The issue is passed to notify so the notification is tied to it; the case needs no extra
     * properties.
     */
    fun notifyResolvedUserHasNoRightsToCreateComment(issue: XdIssue, message: FetchedMessage, maintainer: XdUser) {
        notifyMaintainer("insufficientPermissionsToCommentCase", maintainer, message, issue) {}
    }

    fun notifyCantExecuteCommand(commandList: ICommandList, message: FetchedMessage, maintainer: XdUser) {
        notifyMaintainer("mailboxBadCommandNotificationCase", maintainer, message) {
            set(commandListNotificationProperty, commandList)
        }
    }

    /**
     * These failures are not about a single message, so they go straight to notify with no sender
     * address. A message-less exception such as a bare NullPointerException is reported by its
     * simple class name, "NullPointerException".
     */
    fun notifyBadWorkflow(maintainer: XdUser, e: Throwable) {
        notify("mailboxBadWorkflowNotificationCase", maintainer) {
            set(errorMessageNotificationProperty, e.message ?: e.javaClass.simpleName)
        }
    }

    fun notifyMailboxIntegrationBroken(maintainer: XdUser, e: Throwable) {
        notify("mailboxBrokenConnectionNotificationCase", maintainer) {
            set(errorMessageNotificationProperty, e.message ?: e.javaClass.simpleName)
        }
    }

    /**
     * Tells the sender that the message became an issue; a new account is told with its password.
     */
    fun notifyAboutIssue(issue: Entity, author: XdUser, password: String?, maintainer: Entity, message: FetchedMessage, text: String) {
        // The entity is converted to XdIssue so notify can link the notification to the issue.
        notifySubmitted("mailboxSubmittedIssueNotificationCase", issue.toXd(), author, password, maintainer, text) {}
    }

    /**
     * Tells the sender that the message became a comment; a new account is told with its password.
     */
    fun notifyAboutComment(comment: Entity, author: XdUser, password: String?, maintainer: Entity, message: FetchedMessage, text: String) {
        // The linked issue is the one the comment belongs to; the comment itself travels as an
        // extra property.
        notifySubmitted("mailboxSubmittedCommentNotificationCase", comment.toXd<XdIssueComment>().issue, author, password, maintainer, text) {
            set(commentNotificationProperty, comment)
        }
    }

    private fun notifySubmitted(caseName: String, issue: XdIssue, author: XdUser, password: String?, maintainer: Entity, text: String, fill: NotificationData.() -> Unit) {
        notify(caseName, author, issue) {
            // A password is present only when the sender's account was just created, as
            // XdAutoCreateUserPolicy does. A sender found by email gets null, so no account data
            // is sent.
            if (password != null) {
                set(newUserNotificationProperty, author.entity)
                set(passwordNotificationProperty, password)
            }
            set(inReplyTextNotificationProperty, text)
            set(ruleMaintainerNotificationProperty, maintainer)
            // The caller's properties are set last, after the shared reply data.
            fill()
        }
    }

    private fun notifyMaintainer(caseName: String, maintainer: XdUser, message: FetchedMessage, issue: XdIssue? = null, fill: NotificationData.() -> Unit) {
        notify(caseName, maintainer, issue) {
            set(fromEmailNotificationProperty, message.fromEmail)
            fill()
        }
    }

    private fun notify(caseName: String, recipient: XdUser, issue: XdIssue? = null, fill: NotificationData.() -> Unit) {
        // The case bean is found by name on each call; a bean that is not a NotificationCase fails
        // the cast with ClassCastException.
        notificationService.notifyCase(ServiceLocator.getBean(caseName) as NotificationCase, recipient, issue) {
            set(recipientNotificationProperty, recipient.entity)
            fill()
        }
    }
}
