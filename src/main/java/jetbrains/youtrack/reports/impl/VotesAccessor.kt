package jetbrains.youtrack.reports.impl

import jetbrains.youtrack.core.persistent.issue.XdIssue

/**
 * Sums the votes of the issues.
 */
internal class VotesAccessor : IntAccessor() {
    override fun getValue(issue: XdIssue): Int = issue.votes
}
