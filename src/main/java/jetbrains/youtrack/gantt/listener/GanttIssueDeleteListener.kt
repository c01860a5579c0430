/*
 * Deletes every Gantt membership of an issue once workflows have run and the issue is marked
 * deleted, so no chart keeps a row for it.
 */
package jetbrains.youtrack.gantt.listener

import jetbrains.youtrack.api.workflow.configuration.AfterWorkflowListener
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.gantt.persistent.XdGanttMember
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import org.springframework.stereotype.Component

@Component
class GanttIssueDeleteListener : AfterWorkflowListener {

    override fun onAfterWorkflowExecuted(issue: XdIssue) {
        // This runs after every workflow, so issues that are not deleted are skipped.
        if (issue.deleted) {
            XdGanttMember.query(XdGanttMember::issue eq issue).asSequence().forEach {
                ganttMember -> ganttMember.delete()
            }
        }
    }
}
