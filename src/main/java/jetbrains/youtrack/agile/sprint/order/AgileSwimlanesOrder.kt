/*
 * Base class for persisting the order of board swimlanes, keyed by the entity of the board's
 * sprint. The subclass supplies the sort order. Moves are placed against the sprint's sorted
 * swimlane ids, or against an empty list when there are no swimlane settings. Without a sort
 * order, moves and resets do nothing.
 */
package jetbrains.youtrack.agile.sprint.order

import com.fasterxml.jackson.annotation.JsonIgnore
import jetbrains.charisma.persistent.sortOrder.EntityInDatabaseOrder
import jetbrains.youtrack.agile.sprint.Board
import jetbrains.youtrack.agile.sprint.row.BoardRow
import jetbrains.youtrack.agile.sprint.row.BoardSwimlanes
import jetbrains.youtrack.core.persistent.order.XdSortOrder
import kotlinx.dnq.XdEntity

abstract class AgileSwimlanesOrder<T : BoardRow, X : XdEntity>(
        @get:JsonIgnore
        final val board: Board? = null
) : EntityInDatabaseOrder<T, X>() {

    override val key: XdEntity?
        get() = board?.sprint?.xdEntity

    /**
     * Requires a non-null board whose swimlanes are BoardSwimlanes; otherwise the !! or the cast
     * throws.
     */
    override val sortedElementsCount: Int get() = (board!!.swimlanes as BoardSwimlanes).numberOfOrdered

    override fun doMove(leading: X?, moved: X) {
        val sprint = board!!.sprint!!.xdEntity
        getSortOrder()?.move(moved.entityId.localId,
                leading?.entityId?.localId,
                sprint.agile.swimlaneSettings?.getSortedSwimlaneIds(sprint) ?: emptyList(),
                false)
    }

    override fun resetOrder() {
        getSortOrder()?.resetOrder()
    }

    protected abstract fun getSortOrder(): XdSortOrder?
}
