package jetbrains.youtrack.agile.sprint.cell

import jetbrains.gap.resource.metadata.editableDelegate
import jetbrains.youtrack.agile.sprint.BoardColumn
import jetbrains.youtrack.agile.sprint.row.BoardRow

/**
 * A cell whose issues keep the order set by hand for its column and row; the issues are read when
 * first asked for, unless the board has filled the cell.
 */
open class OrderedBoardCell(row: BoardRow? = null, column: BoardColumn? = null) : BoardCell(row, column) {

    open val issuesOrder: CellIssuesOrder? by editableDelegate {
        CellIssuesOrder(this, (boardCellIssues as BaseBoardCellIssuesWithCustomOrder).orderedIssuesCount)
    }

    override fun createBoardCellIssues(cell: BoardCell): IBoardCellIssues = LazyLoadBoardCellIssues(cell)

    override fun canAccess(): Boolean = true
}
