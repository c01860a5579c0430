/*
 * Processes one mailbox message under a rule and returns whether it was handled. The rule first
 * accepts or skips the message by its ID. An accepted message is wrapped in a FetchedMessage and
 * handed to processMessage. A processing failure raises the shared needToCheckLog flag and stores
 * an error status on the mailbox. A closed folder cancels the whole mailbox's lifecycle.
 */
package jetbrains.youtrack.mailbox.persistence

import java.util.concurrent.atomic.AtomicReference

import javax.mail.Flags
import javax.mail.FolderClosedException
import javax.mail.Message
import javax.mail.MessageRemovedException
import javax.mail.MessagingException

import jetbrains.youtrack.core.legacy.revert
import jetbrains.youtrack.mailbox.Localization
import jetbrains.youtrack.mailbox.fetch.FetchedMessage
import jetbrains.youtrack.mailbox.fetch.MailboxFetcher
import jetbrains.youtrack.mailbox.fetch.getMessageId
import jetbrains.youtrack.mailbox.fetch.mailboxLifecycle

internal class XdMailboxRuleProcessClosure(private val rule: XdMailboxRule, private val fetcher: MailboxFetcher, private val needToCheckLog: AtomicReference<Boolean?>) : Function1<Message, Boolean> {
    override operator fun invoke(message: Message): Boolean {
        var messageProcessed = false
        var messageId: String? = null
        var result: Boolean
        try {
            messageId = message.getMessageId()
            if (rule.isAcceptable(fetcher, messageId, message)) {
                var fetchedMessage: FetchedMessage? = null

                try {
                    // The third argument is the negation of doNotDiscardBracketsContents.
                    fetchedMessage = FetchedMessage(message, messageId!!, !rule.doNotDiscardBracketsContents)
                    if (rule.processMessage(fetcher, fetchedMessage)) {
                        if (rule.deleteAfterFetch) {
                            message.setFlag(Flags.Flag.DELETED, true)
                        }
                        // This is reached only after processMessage returns true and any delete
                        // flag is set, so a throwing setFlag leaves the result false.
                        messageProcessed = true
                    }
                } catch (e: MessageRemovedException) {
                    XdMailboxRule.logger.warn("Message $messageId has been removed from the mailbox while we were trying to process it, skipping")
                } catch (e: Exception) {
                    needToCheckLog.set(true)
                    revert()

                    // For example, an IOException with message "timeout" gives "IOException:
                    // timeout", which is then localised with the project name.
                    val localError = "${e.javaClass.simpleName}: ${e.message}"
                    val status = Localization.ruleFetchError(rule.project.name, localError)
                    rule.mailbox.updateStatusError(status, e)
                    // An exception is reported as an invalid email format only if the
                    // FetchedMessage was already built and the exception is a MessagingException.
                    if (fetchedMessage != null && e is MessagingException) {
                        rule.invalidEmailFormat(fetcher, fetchedMessage, e)
                    }
                }
            }
            result = messageProcessed
        } catch (e: FolderClosedException) {
            XdMailboxRule.logger.error("Folder was closed.Interrupting fetching mailbox ${rule.mailbox.host} and folder ${rule.folder}", e)
            mailboxLifecycle.cancel(rule.mailbox)
            result = false
        }
        return result
    }
}
