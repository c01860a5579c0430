package jetbrains.youtrack.agile.sprint.row

import jetbrains.youtrack.agile.sprint.Board

/**
 * The swimlanes of a board, in their order. Swimlanes are added or removed by the kinds of
 * swimlanes that allow it; rows are never removed through the iterator.
 */
abstract class BoardSwimlanes(val board: Board) : AbstractMutableCollection<BoardRow>() {
    abstract val swimlanes: Collection<BoardRow>

    /**
     * How many of the swimlanes have a place set by hand; they come first.
     */
    abstract val numberOfOrdered: Int

    override val size: Int get() = swimlanes.size

    override fun iterator(): MutableIterator<BoardRow> = BoardRowIterator(swimlanes.iterator())

    override fun add(element: BoardRow): Boolean = throw UnsupportedOperationException()
}
