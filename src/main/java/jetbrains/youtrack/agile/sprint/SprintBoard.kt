package jetbrains.youtrack.agile.sprint

import com.fasterxml.jackson.annotation.JsonIgnore
import jetbrains.charisma.persistent.Issue
import jetbrains.charisma.persistent.sortOrder.EntitySortOrder
import jetbrains.gap.resource.metadata.DelegateProvider
import jetbrains.gap.resource.metadata.delegate
import jetbrains.gap.resource.metadata.editableDelegate
import jetbrains.gap.resource.metadata.readOnlyDelegate
import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.agile.persistence.getColumnFieldValue
import jetbrains.youtrack.agile.persistence.getReportedIssues
import jetbrains.youtrack.agile.settings.AgileColumn
import jetbrains.youtrack.agile.sprint.cell.BoardCell
import jetbrains.youtrack.agile.sprint.cell.OrderedBoardCell
import jetbrains.youtrack.agile.sprint.row.BoardRow
import jetbrains.youtrack.agile.sprint.row.BoardSwimlanesResourceFactory
import jetbrains.youtrack.agile.sprint.row.OrphanRow
import jetbrains.youtrack.agile.sprint.timetracking.TimeTrackingDataAccessor
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.order.OrderedEntityContainersIterable
import jetbrains.youtrack.gaprest.db.XodusDatabase
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asSequence

/**
 * The board of a sprint: the columns of the agile's column settings, the rows of its swimlane
 * settings and the orphan row, and in their cells the sprint's issues that match the board query.
 */
open class Board(sprint: Sprint?) : DelegateProvider<Board>() {
    companion object {
        const val QUERY_PARAM_NAME = "query"

        /**
         * At most this many issues of the board are read to find its swimlanes.
         */
        const val MAX_ISSUES_PROCESSED = 1000

        fun getColumns(sprint: XdSprint): List<BoardColumn> = sprint.agile.sortedColumns.asSequence()
                .map { BoardColumn(XodusDatabase.wrap(AgileColumn::class.java, it.entity)) }.toList()
    }

    val sprint: Sprint? by readOnlyDelegate { sprint }

    /**
     * The query of the current request that narrows the board's issues.
     */
    @get:JsonIgnore
    val query: String? = jetbrains.youtrack.agile.sprint.query()

    private val xdSprint: XdSprint get() = sprint!!.xdEntity

    private val boardColumns: List<BoardColumn> by lazy(LazyThreadSafetyMode.NONE) { getColumns(xdSprint) }

    open val columns: List<BoardColumn> by readOnlyDelegate { boardColumns }

    var swimlanes: Collection<BoardRow> by delegate<Board, Board, Collection<BoardRow>>(BoardSwimlanesResourceFactory)
            .init(xdSprint.agile.swimlaneSettingsLogic.getSwimlanes(this))

    private val _orphanRow: BoardRow = OrphanRow(this)

    open val orphanRow: BoardRow by readOnlyDelegate { _orphanRow }

    open val swimlanesOrder: EntitySortOrder<out BoardRow>? by editableDelegate {
        xdSprint.agile.swimlaneSettingsLogic.getSwimlaneOrder(this)
    }

    /**
     * The swimlanes and the orphan row, which goes first when the agile puts the orphans at the top.
     */
    @get:JsonIgnore
    val rows: List<BoardRow> by lazy(LazyThreadSafetyMode.NONE) {
        if (xdSprint.agile.orphansAtTheTop) listOf(_orphanRow) + swimlanes else swimlanes + _orphanRow
    }

    /**
     * The issues of the board that match its query.
     */
    @get:JsonIgnore
    val filteredIssues: LinkedHashSet<XdIssue> by lazy(LazyThreadSafetyMode.NONE) {
        filterIssues(query).asSequence().toCollection(LinkedHashSet())
    }

    private var cellsLoaded = false
    private var issuesLoaded = false

    override val id: String get() = sprint!!.id

    /**
     * The sprint's issues the user can see, narrowed by the query when one is given.
     */
    fun filterIssues(query: String?): XdQuery<XdIssue> = xdSprint.getReportedIssues(query, true)

    /**
     * Fills the cells of every row at once: each card matching the board query goes to the cell of
     * its row and of the column that lists its column field value.
     */
    fun loadCells() {
        if (cellsLoaded) return
        cellsLoaded = true
        val agile = xdSprint.agile
        val cards = agile.swimlaneSettingsLogic.filterSwimlanes(filterIssues(query), false)
        for (row in rows) {
            val cells = boardColumns.map { OrderedBoardCell(row, it) }
            val cellByColumnValue = hashMapOf<String, BoardCell>()
            for (cell in cells) {
                row.addCell(cell)
                cell.column!!.agileColumn!!.fieldValues.forEach { cellByColumnValue[it.name!!] = cell }
            }
            for (issue in row.filterIssues(cards).asSequence()) {
                cellByColumnValue[agile.getColumnFieldValue(issue)?.name]
                        ?.addIssue(XodusDatabase.wrap(Issue::class.java, issue.entity))
            }
            cells.forEach { it.boardCellIssues.issuesLoaded = true }
        }
    }

    /**
     * Sums the time tracking data of every row from the issues of its cells.
     */
    fun loadIssues() {
        if (issuesLoaded) return
        issuesLoaded = true
        loadCells()
        val accessor = TimeTrackingDataAccessor.getAccessor(xdSprint.agile) ?: return
        for (row in rows) {
            val data = accessor.defaultTimeTrackingData
            row.cells.forEach { cell -> cell.issues.forEach { data.addIssue(it.xdEntity) } }
            row.timeTrackingData = data
        }
    }

    override fun canAccess(): Boolean = sprint?.canAccess() ?: false
}

/**
 * The issues of a cell in the order kept for the cell's column and row in the sprint.
 */
fun getCellIssuesSortOrder(cell: BoardCell): OrderedEntityContainersIterable<Issue> =
        OrderedEntityContainersIterable(cell.sprint.getSortOrder(cell.column!!.agileColumn!!.xdEntity,
                cell.row!!.entityLocalId)?.getSortOrder() ?: emptyList())
