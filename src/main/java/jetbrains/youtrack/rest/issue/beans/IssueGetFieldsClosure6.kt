/*
 * Returns the issue's created value via toString, computed only when invoked.
 */
package jetbrains.youtrack.rest.issue.beans

import jetbrains.youtrack.core.persistent.issue.XdIssue

internal class IssueGetFieldsClosure6(private val issue: XdIssue) : () -> String? {
    override fun invoke(): String? {
        return issue.created.toString()
    }
}
