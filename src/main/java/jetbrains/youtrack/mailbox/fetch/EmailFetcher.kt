/*
 * Walks a mail store's folder tree depth-first and hands each message to a job callback, stopping
 * when the cancel callback fires or fetchLimit jobs have succeeded. The public foreachMessage
 * resolves the named folder, or the default one. The walk then visits each folder's own messages
 * before recursing into its subfolders. A single fetched counter, raised only when the job returns
 * true, is shared by the whole walk. Progress and folder errors go to the mailbox status instead
 * of ending the walk.
 */
package jetbrains.youtrack.mailbox.fetch

import javax.mail.FetchProfile
import javax.mail.Folder
import javax.mail.Message
import javax.mail.MessagingException
import javax.mail.Store

import jetbrains.youtrack.mailbox.Localization
import jetbrains.youtrack.mailbox.persistence.XdMailbox

import mu.KLogging

class EmailFetcher(
        val mailbox: XdMailbox,
        val store: Store,
        val fetchLimit: Int,
        val isCanceled: () -> Boolean
) {

    /**
     * Counts successful jobs across all folders and is never reset, so one instance serves one
     * walk.
     */
    private var fetched: Int = 0

    /**
     * With fetchLimit 10, the tenth true result from the job stops every remaining loop and
     * recursion.
     */
    private val fetchMustBeStopped: Boolean
        get() = isCanceled.invoke() || fetched >= fetchLimit

    fun foreachMessage(folderName: String?, readonly: Boolean, job: (Message) -> Boolean) {
        resolveFolder(folderName)?.let { foreachMessage(it, readonly, job) }
    }

    private fun foreachMessage(folder: Folder, readonly: Boolean, job: (Message) -> Boolean) {
        if (!fetchMustBeStopped) {
            foreachImmediateMessage(folder, readonly, job)
        }
        if (!fetchMustBeStopped) {
            foreachSubfolderMessage(folder, readonly, job)
        }
    }

    private fun foreachSubfolderMessage(folder: Folder, readonly: Boolean, job: (Message) -> Boolean) {
        try {
            // A folder that cannot hold subfolders is not listed.
            if ((folder.type and Folder.HOLDS_FOLDERS) != 0) {
                val folders = folder.list()
                for (childFolder in folders) {
                    if (fetchMustBeStopped) return
                    foreachMessage(childFolder, readonly, job)
                }
            }
        } catch (e: MessagingException) {
            mailbox.updateStatusError(Localization.cantTraverseSubfolders(folder.fullName ?: ""), e)
        }
    }

    private fun foreachImmediateMessage(folder: Folder, readonly: Boolean, job: (Message) -> Boolean) {
        val folderName = folder.fullName ?: ""
        var fetchedCount = 0
        mailbox.updateStatus(Localization.processingFolder(folderName), null)
        try {
            if ((folder.type and Folder.HOLDS_MESSAGES) != 0) {
                openFolder(folder, readonly)
                val messages = fetchMessages(folder)
                for (message in messages) {
                    // Once the limit is hit or the folder is no longer open, the remaining
                    // messages are passed over without calling the job.
                    if (!fetchMustBeStopped && folder.isOpen && job.invoke(message)) {
                        fetchedCount++
                        fetched++
                    }
                }
            }
        } catch (e: MessagingException) {
            mailbox.updateStatusError(Localization.failedToProcessFolder(folderName), e)
        } catch (e: Throwable) {
            mailbox.updateStatusError(Localization.failedToProcessFolderWithException(e.message ?: "<no message>"), null)
            logger.error(mailbox.debugString + "Failed to process folder " + folderName, e)
        } finally {
            // The expunge flag is true only when write access was requested. A failed close is
            // only logged, so the summary status below is still written.
            if (folder.isOpen) {
                try {
                    folder.close(!readonly)
                } catch (e: Exception) {
                    logger.error(mailbox.debugString + "Can't close folder")
                    logger.trace("", e)
                }
            }
        }
        // Also runs after a failure and reports only this folder's count, not the running total.
        mailbox.updateStatus(Localization.processed(fetchedCount, folderName), null)
    }

    private fun resolveFolder(folderName: String?): Folder? {
        val name: String = folderName ?: "<default>"
        mailbox.updateStatus(Localization.resolvingFolder(name), null)
        var folder: Folder? = null
        try {
            // A null or empty name means the store's default folder. If the store returns null for
            // it, INBOX is tried instead.
            if (!folderName.isNullOrEmpty()) {
                folder = store.getFolder(folderName)
            } else {
                folder = store.defaultFolder
                if (folder == null) {
                    logger.error(mailbox.debugString + "Failed to get default folder. Will try to get INBOX")
                    folder = store.getFolder(DEFAULT_FOLDER_NAME)
                }
            }
        } catch (e: MessagingException) {
            mailbox.updateStatusError(Localization.cantResolveFolder(name), e)
        }
        // A thrown error and a null result both end here, so an exception produces two error
        // updates and a null return.
        if (folder == null) {
            mailbox.updateStatusError(Localization.cantResolveFolder(name))
        }

        return folder
    }

    private fun openFolder(folder: Folder, readonly: Boolean) {
        // A failure to open read-only propagates to the caller's catch. Only a read-write failure
        // retries as read-only.
        if (readonly) {
            folder.open(Folder.READ_ONLY)
        } else {
            try {
                folder.open(Folder.READ_WRITE)
            } catch (ex: MessagingException) {
                logger.error(mailbox.debugString + "Error open on read-write access. Will try to open on readOnly", ex)
                folder.open(Folder.READ_ONLY)
            }
        }
    }

    /**
     * Prefetches the envelope and the listed headers for all messages in one batch. Header reads
     * in the job can then be served from what was fetched, and the same array is returned.
     */
    private fun fetchMessages(folder: Folder): Array<Message> {
        val messages = folder.messages
        val profile = FetchProfile()
        profile.add(FetchProfile.Item.ENVELOPE)
        profile.add("Message-ID")
        profile.add("In-Reply-To")
        profile.add("References")
        profile.add("Auto-Submitted")
        profile.add("X-Autoreply")
        profile.add("X-Autorespond")
        profile.add("X-Autogenerated")
        profile.add("X-FC-MachineGenerated")
        profile.add("X-POST-MessageClass")
        profile.add("Delivered-To")
        profile.add("Content-Type")
        profile.add("From")
        profile.add("Precedence")
        profile.add("X-Precedence")
        profile.add("Subject")
        folder.fetch(messages, profile)
        return messages
    }

    companion object : KLogging() {
        const val DEFAULT_FOLDER_NAME = "INBOX"
    }

}
