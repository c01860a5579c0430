/*
 * Returns the issue's readable id, read when invoked rather than when the closure is built.
 */
package jetbrains.youtrack.notifications.analyzer

import jetbrains.youtrack.core.persistent.issue.XdIssue

internal class NotificationIssueAnalyzerAnalyzeTagChangeIssueIdClosure2(private val issue: XdIssue) : () -> String {
    override fun invoke(): String {
        return issue.idReadable
    }
}
