/*
 * Keeps an issue's totalAttachmentSize equal to the sum of its attachments' sizes. It recomputes
 * the sum synchronously when a non-draft issue is added, becomes reported, or has its attachments
 * changed.
 */
package jetbrains.youtrack.search.persistence

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.persistent.attachments
import jetbrains.youtrack.persistent.listeners.SelfRegisteredXdListener
import jetbrains.youtrack.search.keyword.predefined.fields.totalAttachmentSize

import kotlinx.dnq.query.toList
import kotlinx.dnq.util.hasChanges

import org.springframework.stereotype.Component

@Component
class IssueAttachmentsListener : SelfRegisteredXdListener<XdIssue>() {

  override fun addedSync(added: XdIssue) {
    if (!added.isDraft) {
      updateTotalAttachmentSize(added)
    }
  }

  override fun updatedSync(old: XdIssue, current: XdIssue) {
    // Drafts are skipped, and the total is filled in once the issue becomes reported.
    if (!current.isDraft && (old.becomesReported || old.hasChanges(XdIssue::attachments))) {
      updateTotalAttachmentSize(current)
    }
  }

  private fun updateTotalAttachmentSize(issue: XdIssue) {
    // The sum starts at 0L, so an issue with no attachments gets 0. For example, sizes 100 and 250
    // give 350.
    issue.totalAttachmentSize = issue.attachments.toList().fold(0L) { accumulator, attach -> accumulator + attach.size }
  }
}
