/*
 * When a draft issue is copied, its work items are moved to the copy rather than duplicated. A
 * non-draft source keeps its work items.
 */
package jetbrains.youtrack.timetracking.plugin

import jetbrains.charisma.plugin.IssueCopyHandler
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.timetracking.persistence.workItems

import kotlinx.dnq.query.asSequence

import org.springframework.stereotype.Service

@Service
class WorkItemCopyHandler : IssueCopyHandler {
    override fun handle(from: XdIssue, to: XdIssue) {
        if (from.isDraft) {
            from.workItems.asSequence().forEach { workItem ->
                workItem.issue = to
            }
        }
    }
}
