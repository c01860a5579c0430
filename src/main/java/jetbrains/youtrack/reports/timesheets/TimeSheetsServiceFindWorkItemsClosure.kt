/*
 * Predicate that keeps a work item only when its author is found in the given user query, dropping
 * all other items.
 */
package jetbrains.youtrack.reports.timesheets

import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.timetracking.persistence.XdIssueWorkItem
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.contains

internal class TimeSheetsServiceFindWorkItemsClosure(private val authors: XdQuery<XdUser>) : (XdIssueWorkItem) -> Boolean {
    override fun invoke(workItem: XdIssueWorkItem): Boolean =
        authors.contains(workItem.author)
}
