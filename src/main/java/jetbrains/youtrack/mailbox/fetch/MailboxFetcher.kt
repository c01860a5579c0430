/*
 * Records how each fetched email was handled, as an XdSeenMessage in the mailbox's seen list. Each
 * public recording method goes through createSeenMessage, which reuses the record with the same
 * message id or creates and attaches a new one. It then clears the record's issue, comment and
 * user login and sets the status, and the caller fills in only the links that fit that outcome.
 * findMessage and findRelatedMessage look records up by id, the latter also through the stored
 * related ids.
 */
package jetbrains.youtrack.mailbox.fetch

import java.io.ByteArrayOutputStream
import java.nio.charset.StandardCharsets

import javax.mail.MessagingException

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.mailbox.persistence.XdMailbox
import jetbrains.youtrack.mailbox.persistence.XdSeenMessage
import jetbrains.youtrack.mailbox.persistence.XdSeenMessageStatus
import jetbrains.youtrack.persistent.XdIssueComment

import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.toList

import mu.KLogging

class MailboxFetcher(val mailbox: XdMailbox) {

    companion object : KLogging()

    /**
     * Marks the record as the issue's root message, with the reporter's login.
     */
    fun issueCreated(message: FetchedMessage, issue: XdIssue): XdSeenMessage {
        return createSeenMessage(message, XdSeenMessageStatus.ISSUE_CREATED).also {
            it.issue = issue
            it.issueRoot = true
            it.userLogin = issue.reporter.login
        }
    }

    fun commentCreated(message: FetchedMessage, comment: XdIssueComment): XdSeenMessage {
        return createSeenMessage(message, XdSeenMessageStatus.COMMENT_CREATED).also {
            it.issue = comment.issue
            it.comment = comment
            it.userLogin = comment.author.login
        }
    }

    fun autoReply(message: FetchedMessage, issue: XdIssue): XdSeenMessage {
        return createSeenMessage(message, XdSeenMessageStatus.AUTO_REPLY_ATTACHED).also {
            it.issue = issue
            it.userLogin = issue.reporter.login
        }
    }

    /**
     * The issue may be null, and then the login is null too.
     */
    fun youtrackNotification(message: FetchedMessage, issue: XdIssue?): XdSeenMessage {
        return createSeenMessage(message, XdSeenMessageStatus.YOUTRACK_NOTIFICATION).also {
            it.issue = issue
            it.userLogin = issue?.reporter?.login
        }
    }

    fun filteredMessage(message: FetchedMessage): XdSeenMessage {
        return createSeenMessage(message, XdSeenMessageStatus.FILTERED_MESSAGE)
    }

    fun unresolvedUser(message: FetchedMessage): XdSeenMessage {
        return createSeenMessage(message, XdSeenMessageStatus.UNRESOLVED_USER)
    }

    fun invalidEmailFormat(message: FetchedMessage): XdSeenMessage {
        return createSeenMessage(message, XdSeenMessageStatus.INVALID_EMAIL_FORMAT)
    }

    fun fromBannedUser(message: FetchedMessage, user: XdUser): XdSeenMessage {
        return createSeenMessage(message, XdSeenMessageStatus.BANNED_USER).also {
            it.userLogin = user.login
        }
    }

    fun noPermissionsUser(message: FetchedMessage, user: XdUser): XdSeenMessage {
        return createSeenMessage(message, XdSeenMessageStatus.NO_PERMISSIONS_USER).also {
            it.userLogin = user.login
        }
    }

    fun commandFailed(message: FetchedMessage): XdSeenMessage {
        return createSeenMessage(message, XdSeenMessageStatus.COMMAND_FAILED)
    }

    /**
     * The fields inside new are written only when no record with this id exists. A reused record
     * keeps its stored related ids, date, sender and source; only its links are reset and its
     * status replaced, so the latest outcome wins.
     */
    private fun createSeenMessage(message: FetchedMessage, status: XdSeenMessageStatus): XdSeenMessage {
        return findMessage(message.id) ?: XdSeenMessage.new {
            id = message.id
            // Stored as one space-separated string, which findRelatedMessage searches.
            relatedIds = message.relatedIds.joinToString(" ")
            recieveDate = message.receivedDate
            try {
                fromEmail = message.fromEmail
            } catch (e: MessagingException) {
                // A sender address that cannot be read is left empty instead of stopping the
                // record from being created.
                fromEmail = ""
            }
            try {
                val output = ByteArrayOutputStream()
                message.message.writeTo(output)
                sourceEmail = output.toString(StandardCharsets.UTF_8.name())
            } catch (e: Exception) {
                logger.warn("[${message.toDebugString()}] Failed to serialize email", e)
            }
            // Attaches the new record to this mailbox so that findMessage finds it on later calls.
            this@MailboxFetcher.mailbox.seenMessages.add(this)
        }.also {
            // Cleared so that links from an earlier outcome of a reused record do not carry over
            // to the new status.
            it.issue = null
            it.comment = null
            it.userLogin = null
            it.status = status
        }
    }

    fun findMessage(messageId: String): XdSeenMessage? {
        // Matches the exact id within this mailbox's records only.
        return mailbox.seenMessages.filter { eq(it.id, messageId) }.firstOrNull()
    }

    fun findRelatedMessage(messageId: String): XdSeenMessage? {
        // The fallback loads every seen message and checks whether the id occurs as text within
        // its related ids string. It returns the first hit in list order.
        return findMessage(messageId) ?: mailbox.seenMessages.toList().firstOrNull { it.relatedIds?.contains(messageId) == true }
    }
}
