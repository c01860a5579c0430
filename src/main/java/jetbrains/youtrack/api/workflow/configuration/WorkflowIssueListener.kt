/*
 * Store session listener with paired add and remove calls for an ignored thread, plus planning of
 * an issue's state-machine time events.
 */
package jetbrains.youtrack.api.workflow.configuration

import jetbrains.exodus.database.TransientStoreSessionListener
import jetbrains.youtrack.core.persistent.issue.XdIssue

interface WorkflowIssueListener : TransientStoreSessionListener {
    fun addIgnoreThread()
    fun removeIgnoreThread()
    fun planStatemachineTimeEvents(issue: XdIssue)
}
