package jetbrains.youtrack.reports.impl

import jetbrains.youtrack.core.persistent.issue.XdIssue

/**
 * Each issue counts as one, so the sum is the number of issues.
 */
internal class IssueCountAccessor : IntAccessor() {
    override fun getValue(issue: XdIssue): Int = 1
}
