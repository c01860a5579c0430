package jetbrains.youtrack.agile.sprint.logic

import jetbrains.youtrack.core.persistent.issue.XdIssue

/**
 * Tells whether an issue belongs to a sprint as a board's sprint logic sees it.
 */
interface IssueSprintMatcher {
    fun matches(issue: XdIssue): Boolean
}
