/*
 * Turns fetched mail messages into new issues or comments, following the settings of a mailbox
 * rule. createIssue and createComment both build the entity, copy attachments and rewrite inline
 * image references in the body. Next they may run the rule's command as the mailbox user, then add
 * recipients as watchers and flush. If the command fails, they revert the transaction and notify
 * the maintainer, but only when the message is not already marked COMMAND_FAILED. Success
 * notifications are sent only after the flush has stored the new entity.
 */
package jetbrains.youtrack.mailbox.service

import java.util.regex.Matcher
import java.util.regex.Pattern

import javax.mail.internet.MimeMessage

import jetbrains.youtrack.api.commands.ICommandList
import jetbrains.youtrack.api.commands.commandService
import jetbrains.youtrack.api.workflow.exceptions.WorkflowException
import jetbrains.youtrack.core.legacy.flush
import jetbrains.youtrack.core.legacy.revert
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.principalManager
import jetbrains.youtrack.mailbox.Localization
import jetbrains.youtrack.mailbox.fetch.DuplicateAttachmentsFilter
import jetbrains.youtrack.mailbox.fetch.FetchedMessage
import jetbrains.youtrack.mailbox.fetch.MailboxFetcher
import jetbrains.youtrack.mailbox.fetch.contentId
import jetbrains.youtrack.mailbox.fetch.originalName
import jetbrains.youtrack.mailbox.notifications.mailboxNotificationService
import jetbrains.youtrack.mailbox.persistence.XdMailboxRule
import jetbrains.youtrack.mailbox.persistence.XdMailboxUser
import jetbrains.youtrack.mailbox.persistence.XdSeenMessageStatus
import jetbrains.youtrack.persistent.XdIssueAttachment
import jetbrains.youtrack.persistent.XdIssueComment
import jetbrains.youtrack.persistent.attachment.addAttachment
import jetbrains.youtrack.persistent.attachments
import jetbrains.youtrack.persistent.tag.watch

import kotlin.math.min

import kotlinx.dnq.query.exclude
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.toList

import mu.KLogging

import org.springframework.stereotype.Service

@Service
class MailboxContentFactory {

    /**
     * Placeholders that rule commands may contain; applyCommand replaces each one with the
     * matching value from the message header.
     */
    companion object : KLogging() {
        const val FROM_VARIABLE = "\${from}"
        const val FROM_USERNAME_VARIABLE = "\${from name}"
        const val REPLY_TO_VARIABLE = "\${reply-to}"
        const val TO_VARIABLE = "\${to}"
        const val CC_VARIABLE = "\${cc}"
    }

    /**
     * Returns true once the issue is flushed, and false when the rule's newIssueCommand reports
     * errors. A WorkflowException thrown on flush is reported to the rule maintainer and then
     * rethrown.
     */
    fun createIssue(fetcher: MailboxFetcher, rule: XdMailboxRule, author: XdUser, password: String?, message: FetchedMessage): Boolean {
        val issue = XdIssue.new(author, rule.project)
        issue.usesMarkdown = false
        if (rule.originalTimestamps) {
            issue.created = min(issue.created, message.receivedDate)
            issue.updated = min(issue.created, message.receivedDate)
        }

        // A blank subject gives a localized summary built from the author's full name.
        issue.summary = if (message.subject.isBlank()) Localization.summaryIssueFrom(author.fullName) else message.subject

        var wikiAdaptedTextBody = message.getBody(rule.plainTextDescription) ?: ""

        // The empty set excludes no names, so every attachment is added, and the body is rewritten
        // once for each one in turn.
        for (attachment in message.getAttachments(emptySet()).attachments) {
            issue.addAttachment(attachment)
            wikiAdaptedTextBody = replaceAttachRefs(wikiAdaptedTextBody, attachment)
        }

        issue.description = wikiAdaptedTextBody

        // The first other issue in the same project with an identical summary gets a "relates to"
        // link. If that command has errors, it is only logged and issue creation goes on.
        val linkedIssue = rule.project.issues.filter { it.summary eq issue.summary }.exclude(issue).firstOrNull()
        linkedIssue?.let {
            val commandList = commandService.parse("relates to ${linkedIssue.idReadable}", issue)
            if (commandList.hasErrors()) {
                logger.warn("${rule.getDebugInfo(message)} couldn't create link between ${issue.idReadable} and ${linkedIssue.idReadable}")
            } else {
                commandList.execute(false)
            }
        }

        // This is read before the command runs, so it reflects earlier attempts: a message that
        // failed before is not reported again.
        val notifyAboutCommandFailure = shouldNotifyAboutCommandFailure(fetcher, message)

        if (!rule.newIssueCommand.isNullOrEmpty()) {
            val commandList = applyCommand(rule.newIssueCommand!!, issue, message)

            if (commandList.hasErrors()) {
                // Revert drops the unsaved issue. The failure mark and the notification are then
                // flushed on their own, so they are kept even though the issue is not.
                revert()
                logger.warn("${rule.getDebugInfo(message)} -X didn't create issue, command [${rule.newIssueCommand}] was not applied to just created issue")
                if (notifyAboutCommandFailure) {
                    fetcher.commandFailed(message)
                    mailboxNotificationService.notifyCantExecuteCommand(commandList, message, rule.maintainer)
                    flush()
                }
                return false
            }
        }

        addWatchers(rule, message, issue)

        fetcher.issueCreated(message, issue)

        try {
            flush()
        } catch (e: WorkflowException) {
            mailboxNotificationService.notifyBadWorkflow(rule.maintainer, e)
            throw (e)
        }

        logger.info("${rule.getDebugInfo(message)} -> created issue ${issue.idReadable}")
        // The body passed here is the one with image references already rewritten, not the raw
        // message text.
        mailboxNotificationService.notifyAboutIssue(issue.entity, author, password, rule.maintainer.entity, message, wikiAdaptedTextBody)
        return true
    }

    private fun shouldNotifyAboutCommandFailure(fetcher: MailboxFetcher, message: FetchedMessage): Boolean {
        // Also true when the fetcher has no record for this message id.
        return fetcher.findMessage(message.id)?.status != XdSeenMessageStatus.COMMAND_FAILED
    }

    /**
     * Returns false when the rule command fails, or when there is no heading and no body; in that
     * case rule.invalidEmailFormat is called.
     */
    fun createComment(fetcher: MailboxFetcher, rule: XdMailboxRule, author: XdUser, password: String?, issue: XdIssue, message: FetchedMessage): Boolean {
        val builder = StringBuilder()
        // The subject becomes a heading unless it ends with the issue summary. For example, "Re:
        // Printer down" on an issue named "Printer down" adds no heading.
        if (!message.subject.isBlank() && !message.subject.endsWith(issue.summary!!)) {
            builder.append("==").append(message.subject).append("==\n")
        }

        var wikiAdaptedTextBody = message.getStrippedTextBody(message.getFromEmails(rule.to), rule.plainTextDescription) ?: ""

        // The names of existing attachments are passed to getAttachments, and the result is then
        // run through DuplicateAttachmentsFilter for this issue.
        val incomingAttachments = message.getAttachments(issue.attachments.toList().mapNotNull { it.name }.toSet()).let {
            DuplicateAttachmentsFilter(issue).filterOutDuplicates(it.attachments)
        }

        // References are resolved against both incoming and existing attachments, so a reply that
        // points to an image already on the issue still becomes markup.
        incomingAttachments.plus(issue.attachments.toList()).forEach {
            wikiAdaptedTextBody = replaceAttachRefs(wikiAdaptedTextBody, it)
        }

        builder.append(wikiAdaptedTextBody)

        // Empty only when no heading was added and the stripped body is empty.
        if (builder.isNotEmpty()) {
            val comment = XdIssueComment.new(builder.toString(), issue, author)
            comment.usesMarkdown = false

            if (rule.originalTimestamps) {
                comment.created = min(message.receivedDate, comment.created)
            }

            incomingAttachments.forEach {
                comment.addAttachment(it)
            }

            val notifyAboutCommandFailure = shouldNotifyAboutCommandFailure(fetcher, message)

            if (!rule.newCommentCommand.isNullOrEmpty()) {
                val commandList = applyCommand(rule.newCommentCommand!!, issue, message)

                if (commandList.hasErrors()) {
                    revert()
                    logger.warn("${rule.getDebugInfo(message)} -X didn't create comment, command [${rule.newCommentCommand}] was not applied to issue ${issue.idReadable}")
                    if (notifyAboutCommandFailure) {
                        fetcher.commandFailed(message)
                        mailboxNotificationService.notifyCantExecuteCommand(commandList, message, rule.maintainer)
                        flush()
                    }
                    return false
                }
            }

            addWatchers(rule, message, issue)

            fetcher.commentCreated(message, comment)

            try {
                flush()
            } catch (e: WorkflowException) {
                mailboxNotificationService.notifyBadWorkflow(rule.maintainer, e)
                throw (e)
            }

            logger.info("${rule.getDebugInfo(message)} -> created comment in issue ${issue.idReadable}")
            // Set after the first flush, with a second flush of its own.
            if (rule.originalTimestamps) {
                issue.updated = message.receivedDate
                flush()
            }
            mailboxNotificationService.notifyAboutComment(comment.entity, author, password, rule.maintainer.entity, message, wikiAdaptedTextBody)
            return true
        } else {
            // Nothing is created for an empty message; the pending changes are discarded.
            revert()
            rule.invalidEmailFormat(fetcher, message, null)
            return false
        }
    }

    // Turns "cid:" and "[image: name]" references to image attachments into wiki image markup
    private fun replaceAttachRefs(text: String, attachment: XdIssueAttachment): String {
        var result = text
        var attName = attachment.name ?: ""
        // A name containing \E would end the \Q quoted section early, so such names are left
        // untouched.
        if (attName.indexOf("\\E") < 0) {
            if (attachment.isImage()) {
                var m: Matcher
                attachment.contentId?.let {
                    if (it.isNotEmpty()) {
                        // The brackets are optional, so both "cid:x" and "[cid:x]" match, and
                        // every occurrence is replaced with !name!.
                        val contentIdRe = Pattern.compile("\\[?cid:\\Q$it\\E\\]?", Pattern.CASE_INSENSITIVE)
                        m = contentIdRe.matcher(result)
                        result = m.replaceAll("!${Matcher.quoteReplacement(attName)}!")
                    }
                }
                m = Pattern.compile("\\[image:\\s*\\Q$attName\\E\\]", Pattern.CASE_INSENSITIVE).matcher(result)
                if (!m.matches()) {
                    m = Pattern.compile("\\[image:\\s*\\Q${attachment.originalName}\\E\\]", Pattern.CASE_INSENSITIVE).matcher(result)
                }
                // Only the first "[image: ...]" match is replaced.
                result = m.replaceFirst("!${Matcher.quoteReplacement(attName)}!")
            }
        }
        return result
    }

    /**
     * Every double quote in a substituted value gets a backslash, so a sender named A "B" C
     * becomes A \"B\" C. A missing reply-to becomes an empty string. The returned list may contain
     * errors, and callers must check hasErrors.
     */
    private fun applyCommand(commandText: String, issue: XdIssue, message: FetchedMessage): ICommandList {
        val command = commandText
            .replace(FROM_VARIABLE, message.fromEmail.replace("\"", "\\\""))
            .replace(FROM_USERNAME_VARIABLE, (message.fromName ?: message.fromEmail).replace("\"", "\\\""))
            .replace(REPLY_TO_VARIABLE, message.replyTo?.replace("\"", "\\\"") ?: "")
            .replace(TO_VARIABLE, message.getRecipients(MimeMessage.RecipientType.TO).replace("\"", "\\\""))
            .replace(CC_VARIABLE, message.getRecipients(MimeMessage.RecipientType.CC).replace("\"", "\\\""))

        val user = XdMailboxUser.get()
        val userEntity = user.entity
        val manager = principalManager
        // The command runs as the mailbox user; the finally block clears that temporary principal
        // even if parsing or execution throws.
        try {
            manager.setTemporaryServerPrincipal(userEntity)
            val commandList = commandService.parse(command, issue)
            commandList.execute(false)
            return commandList
        } finally {
            manager.unsetTemporaryServerPrincipal()
        }
    }

    /**
     * Does nothing unless starRecipients is set. A recipient address matching no user's email is
     * skipped; otherwise the first user with that email watches the issue.
     */
    private fun addWatchers(rule: XdMailboxRule, message: FetchedMessage, issue: XdIssue) {
        if (rule.starRecipients) {
            for (email in message.recipients) {
                val userToWatch = XdUser.all().filter{it.email eq email}.firstOrNull() ?: continue
                issue.watch(userToWatch)
            }
        }
    }
}
