/*
 * Extension functions that move issues between the rows and columns of a sprint, keep each user's
 * collapsed and hidden view state, copy sort order between sprints, and decide when the subtasks
 * of cards are skipped. The four-argument moveIssue first runs the three-argument one, which
 * places the issue in its row and then in its column. Only afterwards does it reorder the issue in
 * the sort order for that column and swimlane. Swimlane id -1 is the orphan row throughout.
 */
package jetbrains.youtrack.agile.persistence

import javax.ws.rs.BadRequestException

import jetbrains.charisma.customfields.plugin.stateMachineProvider
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.exodus.database.exceptions.ConstraintsValidationException
import jetbrains.exodus.database.exceptions.UserConstraintValidationException
import jetbrains.mps.webr.runtime.templateComponent.LogicException
import jetbrains.youtrack.agile.persistence.status.invalid
import jetbrains.youtrack.agile.persistence.swimlane.SwimlaneSettingsLogic
import jetbrains.youtrack.agile.rest.agileProfileService
import jetbrains.youtrack.agile.sprint.logic.SprintLogic
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.gaprest.db.util.asIterable
import jetbrains.youtrack.gaprest.exception.LocalizedBadRequestException
import jetbrains.youtrack.gaprest.exception.LocalizedForbiddenException

import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.contains

/**
 * The current row falls back to -1 when there is no swimlane settings logic, so in that case a
 * request for -1 does nothing.
 */
fun XdSprint.addIssueToRow(issue: XdIssue, rowId: Long) {
    val currentRowId = agile.swimlaneSettings?.settingsLogic?.getSwimlaneId(issue, this) ?: -1L
    if (currentRowId == rowId) {
        return
    }

    if (rowId == -1L) {
        // move to orphans
        agile.getMakeOrphanMessage(issue)?.let { throw BadRequestException(it) }
        this.makeOrphan(issue)
    } else {
        // move to swimlane
        if (!agile.showSwimlanes) {
            throw LocalizedBadRequestException("BoardUtil.No_Swimlanes")
        }

        agile.swimlaneSettings!!.settingsLogic.addIssueToSwimlane(issue, rowId)
    }
}

fun XdSprint.moveIssue(issue: XdIssue, swimlaneId: Long, column: XdAgileColumn, prevIssue: XdIssue?) {
    moveIssue(issue, swimlaneId, column)
    // A missing sort order for this column and swimlane is created on the spot, tied to this
    // sprint.
    val sortOrder = this.getSortOrder(column, swimlaneId) ?: let {
        XdStateSortOrder.new {
            this.swimlaneId = swimlaneId
            state = column
            sprint = this@moveIssue
        }
    }

    sortOrder.moveIssue(issue, prevIssue)
}

/**
 * The row is set first, so a rejected row move stops before the column field is touched. The state
 * is written only when the issue's current value is not among the column's values for its project.
 */
fun XdSprint.moveIssue(issue: XdIssue, swimlaneId: Long, column: XdAgileColumn) {
    if (agile.invalid) {
        throw LogicException("Agile is invalid.")
    }

    this.addIssueToRow(issue, swimlaneId)

    if (!column.containsIssue(issue)) {
        val columnField = agile.statePrototype!!

        // Both checks run before the state field is written.
        column.assertCanMoveIssue(issue)
        column.assertCanAddIssue(issue)
        // Projects with a state machine on the column field get the value through it, with a
        // lambda yielding noWorkflowEventError. Other projects get the column's first value set
        // directly.
        if (stateMachineProvider.hasStateMachine(issue.project, columnField)) {
            stateMachineProvider.setValueWithStateMachine(
                issue, columnField, column.getValuesForIssueProject(issue), { XdAgile.noWorkflowEventError }
            )
        } else {
            column.addIssue(issue)
        }
    }
}

val XdAgile.Companion.noWorkflowEventError: String
    get() = localizer.localizedMsg("AgileStateMachine.no_event")

/**
 * Throws forbidden when the issue's project lacks the board's state field, or when that field is
 * not accessible for UPDATE in this issue.
 */
private fun XdAgileColumn.assertCanAddIssue(issue: XdIssue) {
    val agile = this.agile
    val stateField = agile.statePrototype!!

    val projectField = stateField.getProjectCustomField(issue.project)
        ?: throw LocalizedForbiddenException("BoardUtil.No_column_field_in_project")

    if (!projectField.isAccessibleInIssue(Operation.UPDATE, issue)) {
        throw LocalizedForbiddenException("BoardUtil.Cant_edit_column", issue.idReadable)
    }
}

private fun XdAgileColumn.containsIssue(issue: XdIssue): Boolean {
    val values = this.getValuesForIssueProject(issue)
    val stateValue = this.agile.statePrototype!!.getValue(issue)
    return values.contains(stateValue)
}

fun XdAgileColumn.addIssue(issue: XdIssue) {
    // If the column has several values, the first is used; if it has none, null is passed to
    // setValue.
    val value = getValuesForIssueProject(issue).firstOrNull()
    this.agile.statePrototype!!.setValue(issue, value)
}

fun XdAgileColumn.setCollapsed(user: XdUser = xdLoggedInUser, collapsed: Boolean) {
    agileProfileService.getProfile(user).setCollapsedColumn(this, collapsed)
}

fun XdAgileColumn.isCollapsed(user: XdUser = xdLoggedInUser): Boolean =
    this in agileProfileService.getProfile(user).collapsedColumns

fun XdSprint.makeOrphan(issue: XdIssue) {
    if (!this.agile.showSwimlanes) {
        return
    }

    this.agile.swimlaneSettings?.settingsLogic?.makeOrphan(this, issue)
}

fun XdAgile.getMakeOrphanMessage(issue: XdIssue): String? {
    if (!this.showSwimlanes) {
        return null
    }

    return this.swimlaneSettings?.settingsLogic?.getMakeOrphanMessage(issue)
}

/**
 * If the user has no saved settings, nothing is hidden. Because elvis binds tighter than &&, the
 * orphan row is hidden only if the user collapsed it and the swimlane settings exist and are
 * enabled.
 */
fun XdSprint.isSwimlaneHidden(swimlaneId: Long, user: XdUser = xdLoggedInUser): Boolean {
    val userSettings = findSwimlaneSettings(user) ?: return false
    return if (swimlaneId == -1L) {
        return userSettings.orphansCollapsed && agile.swimlaneSettings?.enabled ?: false
    } else {
        userSettings.isSwimlaneHidden(swimlaneId)
    }
}

/**
 * Creates the user's settings for this sprint if none exist, so the choice is always stored.
 */
fun XdSprint.setSwimlaneHidden(swimlaneId: Long, hidden: Boolean, user: XdUser = xdLoggedInUser) {
    val userSwimlaneSettings = findOrNewSwimlaneSettings(user)
    if (swimlaneId == -1L) {
        userSwimlaneSettings.orphansCollapsed = hidden
    } else {
        userSwimlaneSettings.setSwimlaneHidden(swimlaneId, hidden)
    }
}

/**
 * Per-column orders are cloned only for unresolved columns; orders for resolved columns are not
 * copied.
 */
fun XdSprint.copySortOrder(target: XdSprint) {
    target.issuesSortOrder.copyOrderFrom(this.issuesSortOrder)
    val unresolvedColumns = this.agile.columnSettings.asIterable().filter { !it.isResolved() }
    for (sortOrder in this.sortOrders.asIterable()) {
        if (sortOrder.state in unresolvedColumns) {
            sortOrder.cloneTo(target)
        }
    }
}

/**
 * Skipping applies only when the board hides subtasks of cards. The issue is skipped if its parent
 * exists, passes filter, and is not itself a swimlane.
 */
fun XdSprint.shouldSkipAsCardSubtask(
    issue: XdIssue,
    filter: (XdIssue) -> Boolean,
    swimlaneSettingsLogic: SwimlaneSettingsLogic
): Boolean {
    if (!agile.hideSubtasksOfCards) return false
    return isSprintCard(issue.parent, filter, swimlaneSettingsLogic)
}

/**
 * Same test, given the parent directly, with sprint membership from sprintLogic as the filter.
 */
fun XdSprint.shouldSkipAsCardSubtaskForParent(
    parent: XdIssue,
    sprintLogic: SprintLogic,
    swimlaneSettingsLogic: SwimlaneSettingsLogic
): Boolean {
    if (!agile.hideSubtasksOfCards) return false
    return isSprintCard(parent, { sprintLogic.matchesIssue(this, it) }, swimlaneSettingsLogic)
}

private fun isSprintCard(
    parent: XdIssue?,
    filter: (XdIssue) -> Boolean,
    swimlaneSettingsLogic: SwimlaneSettingsLogic
): Boolean {
    return parent != null && filter(parent) && !swimlaneSettingsLogic.isSwimlane(parent)
}

/**
 * Returns the exception for the caller to throw rather than throwing it.
 */
fun XdEntity.constrainsValidationException(message: String): ConstraintsValidationException {
    return ConstraintsValidationException(
        UserConstraintValidationException(message, entity)
    )
}
