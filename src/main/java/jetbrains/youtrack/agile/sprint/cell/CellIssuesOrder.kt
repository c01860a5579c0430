/*
 * Orders the issues of one board cell on top of EntityInDatabaseOrder, keyed by the cell's sprint.
 * The base class supplies the moved and leading issues. findLeading accepts a leading issue only
 * if it lies in this cell, and doMove hands both issues to move() to place the moved issue there.
 * moveCommand builds the text that would put the moved issue into the cell's column state. Members
 * that dereference cell need the two-argument constructor, since the no-argument one leaves cell
 * null and the count at -1.
 */
package jetbrains.youtrack.agile.sprint.cell

import javax.ws.rs.BadRequestException

import jetbrains.charisma.customfields.plugin.stateMachineProvider
import jetbrains.charisma.main.isEmpty
import jetbrains.charisma.persistent.Issue
import jetbrains.charisma.persistent.sortOrder.EntityInDatabaseOrder
import jetbrains.youtrack.agile.Localization
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.agile.persistence.noWorkflowEventError
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.gaprest.db.util.find
import jetbrains.youtrack.gaprest.exception.LocalizedBadRequestException

import kotlinx.dnq.XdEntity

open class CellIssuesOrder(
        private val cell: BoardCell?,
        override val sortedElementsCount: Int
) : EntityInDatabaseOrder<Issue, XdIssue>() {
    /**
     * Ordering state is scoped to the cell's sprint, and the key is null when there is no cell.
     */
    override val key: XdEntity? get() = cell?.sprint
    override val moved: Issue? get() = super.moved as Issue?
    override val leading: Issue? get() = super.leading as Issue?

    constructor() : this(null, -1) {}

    /**
     * Throws BadRequestException when the board has no column field, when the column has no values
     * for the issue's project, or when no workflow event reaches any column value.
     */
    val moveCommand: String?
        get() {
            val agile = cell!!.sprint.agile
            val customField = agile.statePrototype ?: throw BadRequestException(Localization.noColumnField())
            val column = cell.column!!.agileColumn!!.xdEntity
            val xdIssue = moved!!.xdEntity
            val values = column.getValuesForIssueProject(xdIssue)
            if (values.isEmpty()) {
                // The error lists every presentation of the column and names the state field,
                // falling back to "State" when the board has no state prototype.
                val columnValues = column.allPresentations
                val statePrototype = column.agile.statePrototype
                val stateFieldName = statePrototype?.presentation ?: "State"
                throw BadRequestException(localizer.localizedMsg("CellIssuesOrder.values_are_not_used_in_project",
                        xdIssue.project.name, stateFieldName, columnValues.joinToString(", ")))
            }
            when {
                // With a state machine, an empty string means the issue already holds one of the
                // column's values. Otherwise the first value reachable by an event wins. Without a
                // state machine the command is the field presentation plus the first value, e.g.
                // "State Open".
                stateMachineProvider.hasStateMachine(xdIssue.project, customField) -> {
                    if (values.contains(customField.getValue(xdIssue))) {
                        return ""
                    }
                    values.forEach {
                        var eventName = stateMachineProvider.getStateMachineEventToMove(xdIssue, customField, it)
                        if (eventName != null) {
                            return eventName
                        }
                    }
                    throw BadRequestException(XdAgile.noWorkflowEventError)
                }
                else -> return "${customField.presentation} ${values.first().name}"
            }
        }

    override fun doMove(leading: XdIssue?, moved: XdIssue) {
        move(cell!!, leading, moved)
    }

    /**
     * A null or unresolved entity yields null. Membership uses the cell's issues when they are
     * already loaded, or a LazyLoadBoardCellIssues view otherwise.
     */
    override fun findLeading(entity: Issue?): Issue? {
        val leading = entity?.find() ?: return null
        val cellIssues: IBoardCellIssues
        val localCellIssues = cell!!.boardCellIssues
        cellIssues = if (localCellIssues.issuesLoaded) localCellIssues else LazyLoadBoardCellIssues(cell)
        if (!cellIssues.contains(leading)) {
            throw LocalizedBadRequestException("CellIssuesOrder.there_is_no_such_issue_in_cell")
        }
        return leading
    }

    override fun findMoved(entity: Issue): Issue {
        return entity.find()
    }

    override fun unwrapLeading(): XdIssue? {
        val leading = leading
        return leading?.xdEntity
    }

    override fun unwrapMoved(): XdIssue {
        return moved!!.xdEntity
    }

    /**
     * Resets the sort order kept for this cell's column and row, and does nothing when the sprint
     * has none.
     */
    override fun resetOrder() {
        val sortOrder = cell!!.sprint.getSortOrder(cell.column!!.agileColumn!!.xdEntity, cell.row!!.entityLocalId)
        sortOrder?.resetOrder()
    }

    override fun canAccess(): Boolean {
        return true
    }
}
