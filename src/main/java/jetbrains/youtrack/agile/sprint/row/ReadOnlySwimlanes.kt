/*
 * A base for swimlane collections that cannot be edited. add, remove and clear always throw
 * UnsupportedOperationException, and clear is declared Nothing because it never returns.
 */
package jetbrains.youtrack.agile.sprint.row

import jetbrains.youtrack.agile.sprint.Board

abstract class ReadOnlySwimlanes(board: Board) : BoardSwimlanes(board) {
    override fun add(element: BoardRow): Boolean {
        throw UnsupportedOperationException()
    }

    override fun remove(element: BoardRow): Boolean {
        throw UnsupportedOperationException()
    }

    override fun clear(): Nothing {
        throw UnsupportedOperationException()
    }
}
