/*
 * Groups logged work items into one report line per issue, keyed by issue id, with the issue id as
 * the line name and its summary as the description; issue lines are sorted by the shared
 * issue-based comparator.
 */
package jetbrains.youtrack.reports.impl.time.simple

import jetbrains.youtrack.reports.impl.time.IssueMeta
import jetbrains.youtrack.reports.impl.time.LoggedWorkItem

internal object ByIssueGrouping : LineGrouping {
    override val id: String = "issue"
    override val comparator: IssueBasedLineComparator = IssueBasedLineComparator

    override fun newLine(groupName: String, item: LoggedWorkItem, issueMeta: IssueMeta?): TimeReportLineView =
            TimeReportLineView(
                    item.issueId,
                    item.issueSummary,
                    groupName = groupName,
                    issueId = item.issueId,
                    issueSummary = item.issueSummary
            ).apply {
                // Field values come from the issue metadata when it is given; a null meta leaves
                // the line with an empty list, not null.
                fieldValues = issueMeta?.values ?: emptyList()
            }

    override fun keyOf(item: LoggedWorkItem) = item.issueId
}
