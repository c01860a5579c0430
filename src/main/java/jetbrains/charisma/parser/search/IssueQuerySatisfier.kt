package jetbrains.charisma.parser.search

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdIssueFolder

interface IssueQuerySatisfier {
    /**
     * Changes the issue's fields so that it matches the query, read in the context of the folders.
     */
    fun makeIssueSatisfyQuery(issue: XdIssue, query: String, contextFolders: Iterable<XdIssueFolder>)
}
