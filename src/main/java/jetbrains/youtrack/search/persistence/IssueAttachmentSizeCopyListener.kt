/*
 * When an issue is copied, carries the source issue's stored totalAttachmentSize onto the copy
 * unchanged.
 */
package jetbrains.youtrack.search.persistence

import jetbrains.charisma.plugin.IssueCopyHandler
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.search.keyword.predefined.fields.totalAttachmentSize

import org.springframework.stereotype.Component

@Component
class IssueAttachmentSizeCopyListener : IssueCopyHandler {
  override fun handle(from: XdIssue, to: XdIssue) {
    to.totalAttachmentSize = from.totalAttachmentSize
  }
}
