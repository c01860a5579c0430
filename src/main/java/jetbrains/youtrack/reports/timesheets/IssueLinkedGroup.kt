/*
 * Wraps one issue so that equality and hashing follow that issue.
 */
package jetbrains.youtrack.reports.timesheets

import jetbrains.youtrack.core.persistent.issue.XdIssue

internal data class IssueLinkedGroup(val issue: XdIssue)
