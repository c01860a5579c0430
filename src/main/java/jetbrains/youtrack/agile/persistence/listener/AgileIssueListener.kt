/*
 * Before workflows run on an issue, drops it from sprints on boards that lack its current project,
 * then, if it is newly reported or changed project, adds it to its project's default sprints on
 * boards where it has no sprint yet and where its swimlane or state column fits.
 */
package jetbrains.youtrack.agile.persistence.listener

import java.util.HashSet

import jetbrains.youtrack.agile.persistence.addIssue
import jetbrains.youtrack.agile.persistence.XdAgileColumn
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.agile.persistence.sprints
import jetbrains.youtrack.agile.settings.agileCache
import jetbrains.youtrack.api.workflow.configuration.BeforeWorkflowListener
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.charisma.customfields.persistence.fields.XdField

import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.flatMapDistinct
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.util.hasChanges

import org.springframework.stereotype.Component

@Component
class AgileIssueListener : BeforeWorkflowListener {

    /**
     * Returns whether the project changed in this transaction; filter copies the matching sprints
     * into a list first, so removals do not run while the sprint query is being read.
     */
    private fun handleProjectChange(issue: XdIssue): Boolean {
        if (issue.hasChanges(XdIssue::project)) {
            issue.sprints
                .asIterable()
                .filter { sprint -> sprint.agile.projects.contains(issue.project).not() }
                .forEach { sprint -> sprint.issues.remove(issue) }
            return true
        } else
            return false
    }

    override fun onBeforeWorkflowExecuted(issue: XdIssue) {
        val projectChanged = handleProjectChange(issue)
        handleDefaultSprints(issue, projectChanged)
    }

    private fun handleDefaultSprints(issue: XdIssue, projectChanged: Boolean) {
        // Other edits to an existing issue never add it to default sprints.
        if (!(issue.becomesReported || projectChanged)) {
            return
        }
        // boards the issue already has sprints on, collected only once a default sprint exists
        var agiles: HashSet<XdAgile>? = null
        for (sprint in agileCache.getDefaultSprints(issue.project)) {
            if (agiles == null) {
                agiles = hashSetOf()
                for (agile in issue.sprints.mapDistinct(XdSprint::agile).asIterable()) {
                    agiles.add(agile)
                }
            }

            val agile = sprint.agile
            // E.g. an issue already in any sprint of board B is not added to B's default sprint.
            if (agiles.contains(agile)) {
                continue
            }

            // An issue that is itself a swimlane joins without the column check.
            if (agile.swimlaneSettingsLogic.isSwimlane(issue)) {
                sprint.addIssue(issue)
                continue
            }

            val columnSettings = agile.columnSettings
            // Lowercase names of the values mapped to the board's columns, so the match below
            // ignores case.
            val agileColumns = columnSettings
                .flatMapDistinct(XdAgileColumn::fieldValues)
                .asIterable()
                .map { it.name!!.lowercase() }
                .toSet()

            // The sprint is skipped when the board has no state field, the issue has no value for
            // it, or the first value is not an XdField.
            val value = (agile.statePrototype?.getValues(issue)?.firstOrNull() as? XdField) ?: continue

            val column = value.name!!.lowercase()
            // E.g. state In Progress matches a column value named IN PROGRESS; a state on no
            // column leaves the issue out.
            if (agileColumns.contains(column)) {
                sprint.addIssue(issue)
            }
        }
    }
}
