/*
 * Models one swimlane row of an agile sprint board and builds, on first use, its per-column cells
 * from the sprint's issues. If a Board is attached, the board loads cells for every row at once,
 * and this row takes its own list from the row in board.rows with the same id. Without a board,
 * the row builds ordered cells itself from the sprint's columns, its filtered issues and the
 * optional tasksFilter, filling time-tracking data as it goes. Subclasses supply name and
 * filterIssues, and addRowIssuesToBoardIfRequired reuses filterIssues to pull unplanned project
 * issues into the sprint.
 */
package jetbrains.youtrack.agile.sprint.row

import com.fasterxml.jackson.annotation.JsonIgnore
import jetbrains.charisma.main.lazyLoadNullablePropertyDelegate
import jetbrains.charisma.persistent.Issue
import jetbrains.exodus.entitystore.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.metadata.DelegateProvider
import jetbrains.gap.resource.metadata.PropertyDelegate
import jetbrains.gap.resource.metadata.delegate
import jetbrains.gap.resource.metadata.readOnlyDelegate
import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.agile.persistence.getColumnFieldValue
import jetbrains.youtrack.agile.persistence.getReportedIssues
import jetbrains.youtrack.agile.persistence.isSwimlaneHidden
import jetbrains.youtrack.agile.persistence.setSwimlaneHidden
import jetbrains.youtrack.agile.sprint.Board
import jetbrains.youtrack.agile.sprint.cell.BoardCell
import jetbrains.youtrack.agile.sprint.cell.OrderedBoardCell
import jetbrains.youtrack.agile.sprint.timetracking.TimeTrackingData
import jetbrains.youtrack.agile.sprint.timetracking.TimeTrackingDataAccessor
import jetbrains.youtrack.core.persistent.EntityContainer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.gaprest.db.XodusDatabase
import kotlin.reflect.KProperty
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asSequence
import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.mps.webr.runtime.templateComponent.LogicException
import jetbrains.youtrack.agile.persistence.XdAgileColumn
import jetbrains.youtrack.agile.persistence.matchesProject
import jetbrains.youtrack.agile.persistence.moveIssue
import jetbrains.youtrack.agile.sprint.Sprint
import jetbrains.youtrack.api.customfields.DetalizationLevel
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.gaprest.db.util.asIterable
import jetbrains.youtrack.gaprest.filters.getGapRequest
import kotlinx.dnq.query.exclude
import kotlinx.dnq.query.flatMapDistinct
import kotlinx.dnq.query.isEmpty

abstract class BoardRow(
        @get:JsonIgnore internal var _sprint: XdSprint?,
        internal val board: Board?,
        internal val _matchesQuery: Boolean = true,
        internal final val tasksFilter: Iterable<Entity>? = null
) : DelegateProvider<BoardRow>(), EntityContainer<Entity> {

    /**
     * Non-null view of _sprint; collapsed, matchesProject, rowIssues and the board-less cells path
     * all fail with a NullPointerException if the row was built without a sprint.
     */
    @get:JsonIgnore
    val sprint: XdSprint get() = _sprint!!

    /**
     * Stored on the sprint, keyed by this row's entityLocalId, so each swimlane keeps its own
     * hidden flag; updateFrom copies only this property.
     */
    open var collapsed: Boolean by delegate {
        object : PropertyDelegate<BoardRow, Boolean>() {
            override fun getValue(thisRef: BoardRow, property: KProperty<*>): Boolean =
                    thisRef.sprint.isSwimlaneHidden(this@BoardRow.entityLocalId)

            override fun setValue(thisRef: BoardRow, property: KProperty<*>, value: Boolean) {
                thisRef.sprint.setSwimlaneHidden(this@BoardRow.entityLocalId, value)
            }
        }
    }

    open val matchesQuery: Boolean by readOnlyDelegate { _matchesQuery }

    private var _cells: MutableCollection<BoardCell>? = null

    open val cells: Collection<BoardCell> by readOnlyDelegate {
        if (_cells == null) {
            val board = board
            if (board != null) {
                // the board loads cells for all of its rows at once
                board.loadCells()
                // Still null after loadCells means the board filled a different instance with the
                // same id; first throws if no row has this id, and check fails if that row has no
                // cells either.
                if (_cells == null) {
                    _cells = board.rows.first { it.id == id }._cells
                    check(_cells != null) { "Cells should be already initialized: sprint ${_sprint?.entityId}" }
                }
            } else {
                val sprint = sprint
                val agile = sprint.agile
                // Assigned here as a side effect, so building the cells is what fills
                // timeTrackingData when there is no board.
                timeTrackingData = TimeTrackingDataAccessor.getAccessor(agile)?.defaultTimeTrackingData

                val columns = Board.getColumns(sprint)
                val issues = rowIssues
                val cells = mutableListOf<BoardCell>()
                columns.forEach { cells.add(OrderedBoardCell(this@BoardRow, it)) }

                // Maps each column field value name to its cell; if two columns list the same
                // name, the later cell wins.
                val boardCellByColumnValue = hashMapOf<String, BoardCell>()
                for (cell in cells) {
                    for (value in cell.column!!.agileColumn!!.fieldValues) {
                        boardCellByColumnValue[value.name!!] = cell
                    }
                }

                for (anIssue in issues.asSequence()) {
                    // A null tasksFilter admits every row issue; otherwise an issue is kept only
                    // if its entity is in the filter.
                    if (tasksFilter == null || tasksFilter.contains(anIssue.entity)) {
                        val boardCell = boardCellByColumnValue[agile.getColumnFieldValue(anIssue)?.name]
                        // Issues with no column value, or a value that no column lists, are
                        // dropped from both the cells and the time-tracking totals.
                        if (boardCell != null) {
                            boardCell.addIssue(XodusDatabase.wrap(Issue::class.java, anIssue.entity))
                            timeTrackingData?.addIssue(anIssue)
                        }
                    }
                }
                // Flags every cell, including empty ones, as having its issues loaded.
                cells.forEach { it.boardCellIssues.issuesLoaded = true }
                _cells = cells
            }
        }
        _cells as Collection<BoardCell>
    }.resource(RowCellResourceFactory)

    /**
     * The initializer forces cell building (and board issue loading), which is where the value
     * gets assigned.
     */
    var timeTrackingData: TimeTrackingData<*>? by lazyLoadNullablePropertyDelegate {
        loadEstimateAndSpentTime()
    }

    private fun loadEstimateAndSpentTime() {
        // Read only to trigger the lazy cells build above.
        cells
        board?.loadIssues()
    }

    constructor(board: Board) : this(board.sprint?.xdEntity, board)
    constructor(sprint: XdSprint? = null) : this(sprint, null)

    /**
     * Creates the list on first call; once _cells is non-null, the cells getter returns it without
     * rebuilding.
     */
    fun addCell(cell: BoardCell) {
        if (_cells == null) {
            _cells = mutableListOf()
        }
        _cells!!.add(cell)
    }

    open fun matchesProject(project: XdProject) = sprint.agile.swimlaneSettingsLogic.canCreateTaskInProject(project)
    open fun canAddIssue() = true

    abstract val name: String

    /**
     * Forces cells to load; true if any column holds at least one issue.
     */
    fun hasIssues() = cells.any { it.issues.isNotEmpty() }

    abstract fun filterIssues(issues: XdQuery<XdIssue>): XdQuery<XdIssue>

    private val rowIssues: XdQuery<XdIssue> get() = filterIssues(sprint.getReportedIssues())

    /**
     * Only collapsed is taken from the incoming entity; all other row properties are left
     * unchanged.
     */
    override fun updateFrom(that: jetbrains.gap.resource.Entity) {
        this.apply(that, BoardRow::collapsed)
    }
}


fun Sprint.addRowIssuesToBoardIfRequired(row: BoardRow) {
    // Only "true", in any letter case, enables this; a missing request or parameter counts as
    // false.
    val withIssues = getGapRequest()?.getParameter("withIssues")?.toBoolean() ?: false
    if (withIssues) {
        val xdBoard = this.agile!!.xdEntity

        val queryAllIssues = xdBoard.projects.flatMapDistinct(XdProject::issues)
        // Issues already planned in any sprint of this board
        val allIssuesAssignedToAnySprint = xdBoard.sprints.flatMapDistinct("_issues", XdIssue)
        // Candidates are issues from the board's projects that match this row's filter and are not
        // planned in any of the board's sprints.
        val issuesToAdd = row.filterIssues(queryAllIssues).exclude(allIssuesAssignedToAnySprint)

        val xdBoardColumns = xdBoard.columnSettings
        // Returns without changes if the board has no column field or no columns.
        val boardState = xdBoard.statePrototype ?: return
        if (xdBoardColumns.isEmpty) return
        val columnValues = xdBoardColumns
            .flatMapDistinct(XdAgileColumn::fieldValues)
            .asIterable()
            .map { it.name }
            .toSet()
        // Renders the issue's column field value as a plain unlocalized name, so it can be
        // compared with the column value names.
        val valueRenderer = boardState.type.getValueRenderer("")
        val swimlaneSettingsLogic = xdBoard.swimlaneSettingsLogic
        val columns = xdBoardColumns.asIterable()

        // Every issue whose sprint the board may change is appended to the sprint's issues,
        // whether or not it was moved.
        issuesToAdd.asIterable().filter {
            xdBoard.canChangeIssueSprint(it)
        }.forEach {
            val field: XdProjectCustomField? = boardState.getProjectCustomField(it.project)
            // Moves are tried only for unresolved, non-swimlane issues whose project has the
            // column field and whose field the user may update.
            if (it.resolved == null && field != null && !swimlaneSettingsLogic.isSwimlane(it)) {
                if (field.isAccessibleInIssue(Operation.UPDATE, it)) {
                    val columnName = valueRenderer.render(boardState.getValue(it), DetalizationLevel.PRIMITIVE_NO_LOCALIZATION)
                    if (!columnValues.contains(columnName)) {
                        // Takes the first unresolved column that matches the project; first throws
                        // NoSuchElementException if there is none.
                        val sourceColumn: XdAgileColumn = columns.first { column -> column.matchesProject(it.project) && !column.isResolved() }
                        try {
                            xdEntity.moveIssue(it, row.entityLocalId, sourceColumn)
                        } catch (e: LogicException) {
                            // the issue stays in its current state but is still added to the board
                        }
                    }
                }
            }
            (issues as MutableCollection<Issue>).add(XodusDatabase.wrap(Issue::class.java, it.entity))
        }
    }
}
