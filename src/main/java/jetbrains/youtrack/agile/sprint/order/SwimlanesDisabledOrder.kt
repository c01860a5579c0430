/*
 * Makes every swimlane reorder or reset on a board without swimlanes fail with a localized bad
 * request. There is no sort order behind it.
 */
package jetbrains.youtrack.agile.sprint.order

import javax.ws.rs.BadRequestException

import jetbrains.youtrack.agile.sprint.Board
import jetbrains.youtrack.agile.sprint.row.BoardRow
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.order.XdSortOrder

import kotlinx.dnq.XdEntity

open class SwimlanesDisabledOrder(board: Board? = null) : AgileSwimlanesOrder<BoardRow, XdEntity>(board) {
    override fun getSortOrder(): XdSortOrder? = null

    override fun unwrapLeading(): XdEntity? {
        throw BadRequestException(disabledMessage)
    }

    override fun unwrapMoved(): XdEntity {
        throw BadRequestException(disabledMessage)
    }

    override fun resetOrder() {
        throw BadRequestException(disabledMessage)
    }

    override fun canAccess() = true

    /**
     * Looked up on each access, so the text is localized when the exception is thrown.
     */
    private val disabledMessage
        get() = localizer.localizedMsg("SwimlanesDisabledOrder.not_allowed")

}
