/*
 * Callback notified with an issue after workflows have executed on it.
 */
package jetbrains.youtrack.api.workflow.configuration

import jetbrains.youtrack.core.persistent.issue.XdIssue

interface AfterWorkflowListener {
    fun onAfterWorkflowExecuted(issue: XdIssue)
}
