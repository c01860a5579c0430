/*
 * Callback notified with an issue whose project has changed.
 */
package jetbrains.youtrack.api.workflow.configuration

import jetbrains.youtrack.core.persistent.issue.XdIssue

interface IssueProjectChangeListener {
    fun projectChanged(issue: XdIssue)
}
