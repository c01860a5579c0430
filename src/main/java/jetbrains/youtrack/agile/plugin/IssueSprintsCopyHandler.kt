/*
 * When an issue is copied, puts the copy into each sprint of the source issue as an explicit
 * issue. This happens only on boards whose project list contains the copy's project; sprints on
 * other boards are skipped.
 */
package jetbrains.youtrack.agile.plugin

import jetbrains.charisma.plugin.IssueCopyHandler
import jetbrains.youtrack.agile.persistence.sprints
import jetbrains.youtrack.core.persistent.issue.XdIssue
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.contains
import org.springframework.stereotype.Component

@Component
class IssueSprintsCopyHandler : IssueCopyHandler {
    override fun handle(from: XdIssue, to: XdIssue) {
        from.sprints.asSequence().forEach { sprint ->
            sprint.agile.let {
                if (it.projects.contains(to.project)) {
                    it.getSprintLogic().addExplicitIssue(sprint, to)
                }
            }
        }
    }
}
