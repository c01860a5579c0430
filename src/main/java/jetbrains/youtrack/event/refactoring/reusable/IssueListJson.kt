package jetbrains.youtrack.event.refactoring.reusable

/**
 * Pairs a list of issues with one timestamp.
 */
internal data class IssueListJson(val issues: List<IssueJson>, val timestamp: Long)
