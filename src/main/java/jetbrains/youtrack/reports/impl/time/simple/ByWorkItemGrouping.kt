/*
 * Gives each work item its own report line, keyed by work item id, and puts both issue and author
 * details on it. Lines are sorted by the issue-based comparator, so items on the same issue end up
 * next to each other.
 */
package jetbrains.youtrack.reports.impl.time.simple

import jetbrains.youtrack.reports.impl.time.IssueMeta
import jetbrains.youtrack.reports.impl.time.LoggedWorkItem

internal object ByWorkItemGrouping : LineGrouping {
    override val id: String = "workItem"

    override val comparator: IssueBasedLineComparator = IssueBasedLineComparator

    override fun newLine(groupName: String, item: LoggedWorkItem, issueMeta: IssueMeta?): TimeReportLineView =
            with(item) {
                TimeReportLineView(
                        name = issueId,
                        description = issueSummary,
                        userVisibleName = authorName,
                        userId = getAuthorIdIfAccessible(item),
                        userAvatarUrl = avatarUrl,
                        issueId = issueId,
                        issueSummary = issueSummary,
                        groupName = groupName
                )
            }

    /**
     * Work item ids keep lines apart even when several items share one issue and one author.
     */
    override fun keyOf(item: LoggedWorkItem) = item.workItemId
}
