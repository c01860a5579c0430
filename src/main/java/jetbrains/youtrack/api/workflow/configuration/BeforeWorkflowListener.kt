/*
 * Callback notified with an issue before workflows execute on it.
 */
package jetbrains.youtrack.api.workflow.configuration

import jetbrains.youtrack.core.persistent.issue.XdIssue

interface BeforeWorkflowListener {
    fun onBeforeWorkflowExecuted(issue: XdIssue)
}
