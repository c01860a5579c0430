package jetbrains.youtrack.reports.impl.time.simple

import jetbrains.youtrack.reports.impl.time.IssueMeta
import jetbrains.youtrack.reports.impl.time.LoggedWorkItem

internal object ByWorkItemGrouping : LineGrouping {
    override val id: String = "workItem"

    override val comparator: IssueBasedLineComparator = IssueBasedLineComparator

    override fun newLine(groupName: String, item: LoggedWorkItem, issueMeta: IssueMeta?): TimeReportLineView =
            with(item) {
                TimeReportLineView(
                        key = issueId,
                        summary = issueSummary,
                        authorName = authorName,
                        authorId = getAuthorIdIfAccessible(item),
                        avatarUrl = avatarUrl,
                        issueId = issueId,
                        issueSummary = issueSummary,
                        groupingLevel = groupName
                )
            }

    /**
     * Each work item gets its own line even when several share an issue.
     */
    override fun keyOf(item: LoggedWorkItem) = item.workItemId
}
