package jetbrains.youtrack.agile.sprint.row

import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.charisma.persistent.Issue
import jetbrains.mps.webr.runtime.templateComponent.LogicException
import jetbrains.youtrack.agile.persistence.XdAgileColumn
import jetbrains.youtrack.agile.persistence.matchesProject
import jetbrains.youtrack.agile.persistence.moveIssue
import jetbrains.youtrack.agile.sprint.Sprint
import jetbrains.youtrack.api.customfields.DetalizationLevel
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.util.asIterable
import jetbrains.youtrack.gaprest.filters.getGapRequest
import kotlinx.dnq.query.exclude
import kotlinx.dnq.query.flatMapDistinct
import kotlinx.dnq.query.isEmpty

/**
 * Runs only when the current request sets withIssues=true; a missing request or parameter, or any
 * other value, leaves the row unchanged.
 */
fun Sprint.addRowIssuesToBoardIfRequired(row: BoardRow) {
    val withIssues = getGapRequest()?.getParameter("withIssues")?.toBoolean() ?: false
    if (withIssues) {
        val xdBoard = this.agile!!.xdEntity

        val queryAllIssues = xdBoard.projects.flatMapDistinct(XdProject::issues)
        // Issues already planned in any sprint of this board
        val allIssuesAssignedToAnySprint = xdBoard.sprints.flatMapDistinct("_issues", XdIssue)
        // Candidates are this row's issues from the board's projects that are not yet in any
        // sprint of the board, so an issue is never planned twice.
        val issuesToAdd = row.filterIssues(queryAllIssues).exclude(allIssuesAssignedToAnySprint)

        val xdBoardColumns = xdBoard.columnSettings
        // Without a column field or with no columns there is nothing to map against, so no issue
        // is added at all.
        val boardState = xdBoard.statePrototype ?: return
        if (xdBoardColumns.isEmpty) return
        val columnValues = xdBoardColumns
            .flatMapDistinct(XdAgileColumn::fieldValues)
            .asIterable()
            .map { it.name }
            .toSet()
        val valueRenderer = boardState.type.getValueRenderer("")
        val swimlaneSettingsLogic = xdBoard.swimlaneSettingsLogic
        val columns = xdBoardColumns.asIterable()

        issuesToAdd.asIterable().filter {
            xdBoard.canChangeIssueSprint(it)
        }.forEach {
            val field: XdProjectCustomField? = boardState.getProjectCustomField(it.project)
            // Resolved issues, issues from projects lacking the column field and swimlane issues
            // themselves are not moved, but are still added below.
            if (it.resolved == null && field != null && !swimlaneSettingsLogic.isSwimlane(it)) {
                if (field.isAccessibleInIssue(Operation.UPDATE, it)) {
                    val columnName = valueRenderer.render(boardState.getValue(it), DetalizationLevel.PRIMITIVE_NO_LOCALIZATION)
                    // An issue whose state matches no board column is moved into the first
                    // unresolved column of its project; first throws if no such column exists.
                    if (!columnValues.contains(columnName)) {
                        val sourceColumn: XdAgileColumn = columns.first { column -> column.matchesProject(it.project) && !column.isResolved }
                        try {
                            moveIssue(xdEntity, it, row.entityLocalId, sourceColumn)
                        } catch (e: LogicException) {
                            // the issue stays in its current state but is still added to the board
                        }
                    }
                }
            }
            // Runs for every issue that passes the sprint check, whether or not it was moved.
            issues.add(XodusDatabase.wrap(Issue::class.java, it.entity))
        }
    }
}
