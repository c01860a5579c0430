package jetbrains.youtrack.event.refactoring.reusable

/**
 * Pairs a list of issues with one timestamp; private, so only this file can build or read it.
 */
private data class IssueListJson(val issues: List<IssueJson>, val timestamp: Long)
