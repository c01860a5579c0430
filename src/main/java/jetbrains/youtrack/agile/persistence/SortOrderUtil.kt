/*
 * Narrows the sprint's reported issues to those the given column's filter keeps, with no
 * permission filtering.
 */
package jetbrains.youtrack.agile.persistence

import jetbrains.youtrack.core.persistent.issue.XdIssue
import kotlinx.dnq.query.XdQuery

fun XdSprint.getUnsecuredSortedByIdIssues(column: XdAgileColumn): XdQuery<XdIssue> =
    column.filterIssues(getReportedIssues())
