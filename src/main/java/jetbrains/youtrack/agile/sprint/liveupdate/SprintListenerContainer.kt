package jetbrains.youtrack.agile.sprint.liveupdate

import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.agile.sprint.logic.QuerySprintLogic
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.contains
import org.springframework.stereotype.Component

@Component
class SprintListenerContainer {
    companion object {
        /**
         * Sprints of every board holding the project that the issue belongs to; boards failing
         * isAccessible are skipped, and with ignoreQuery a board's own query does not filter the issue.
         */
        fun getAllIssueSprints(issue: XdIssue, project: XdProject, ignoreQuery: Boolean, isAccessible: (XdAgile) -> Boolean): Sequence<XdSprint> =
                XdAgile.all().asSequence().filter { it.projects.contains(project) && isAccessible(it) }.flatMap { agile ->
                    val logic = agile.sprintLogic
                    (if (ignoreQuery && logic is QuerySprintLogic) logic.getIssueSprintsIgnoreQuery(issue) else logic.getIssueSprints(issue)).asSequence()
                }
    }
}
