/*
 * Returns the issue's updated value via toString, computed only when invoked.
 */
package jetbrains.youtrack.rest.issue.beans

import jetbrains.youtrack.core.persistent.issue.XdIssue

internal class IssueGetFieldsClosure7(private val issue: XdIssue) : () -> String? {
    override fun invoke(): String? {
        return issue.updated.toString()
    }
}
