/*
 * Declares building the work items text of an issue as a non-null string.
 */
package jetbrains.youtrack.api.search

import jetbrains.youtrack.core.persistent.issue.XdIssue

interface WorkItemsTextProvider {
    fun getWorkItemsText(issue: XdIssue): String
}
