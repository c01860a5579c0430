package jetbrains.youtrack.mailbox.fetch

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.persistent.XdIssueAttachment
import jetbrains.youtrack.persistent.attachments
import kotlinx.dnq.query.toList

/**
 * Drops the incoming attachments that the issue already has: an attachment with the same original
 * name and the same content. A dropped attachment is deleted, so a reply that quotes the files of
 * the first message does not attach them again.
 */
class DuplicateAttachmentsFilter(private val issue: XdIssue) {

    fun filterOutDuplicates(attachments: List<XdIssueAttachment>): List<XdIssueAttachment> {
        val existing = issue.attachments.toList().toMutableList()
        return attachments.filter { incoming ->
            val duplicate = existing.any { old ->
                old != incoming && old.originalName == incoming.originalName && contentMatches(incoming, old)
            }
            if (duplicate) {
                incoming.delete()
                existing.remove(incoming)
            }
            !duplicate
        }
    }

    private fun contentMatches(incoming: XdIssueAttachment, old: XdIssueAttachment): Boolean {
        val inc = incoming.content ?: return false
        val out = old.content ?: return false
        return inc.use { i -> out.use { o -> DuplicateAttachmentsFilterFilterOutDuplicatesContentMatchingClosure1x1x1(i).invoke(o) } }
    }
}
