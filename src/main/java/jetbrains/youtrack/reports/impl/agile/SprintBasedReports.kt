package jetbrains.youtrack.reports.impl.agile

import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.agile.persistence.parser.AgileQueryBuilder
import jetbrains.youtrack.agile.persistence.shouldSkipAsCardSubtaskForParent
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.reports.plugin.joinQueries
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.asQuery

/**
 * The search query of the sprint's issues, joined with the query of the board's report settings.
 */
fun getSprintBasedQuery(sprint: XdSprint, issuesQuery: String?): String? =
        AgileQueryBuilder().appendSprint(sprint).toQuery().joinQueries(issuesQuery)

/**
 * When the board hides the subtasks of its cards, the issues whose parent is a card of the sprint
 * are left out.
 */
fun filterCardSubtasks(issues: XdQuery<XdIssue>, sprint: XdSprint): XdQuery<XdIssue> {
    val agile = sprint.agile
    if (!agile.hideSubtasksOfCards) return issues
    val sprintLogic = agile.sprintLogic
    val swimlaneSettingsLogic = agile.swimlaneSettingsLogic
    return issues.asIterable().filterNot { issue ->
        issue.parent?.let { sprint.shouldSkipAsCardSubtaskForParent(it, sprintLogic, swimlaneSettingsLogic) } == true
    }.map { it.entity }.asQuery(XdIssue)
}
