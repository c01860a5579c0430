/*
 * Resolves the swimlanes named in an issue-based swimlane reorder request and ties their order to
 * the sprint's issue sort order. Leading and moved swimlanes are looked up by issue id. A moved
 * swimlane that only carries an issue is built for that issue, added to the board, and has its row
 * issues pulled in before its presence is confirmed. The unwrap methods then hand the resolved
 * swimlanes' XdIssue entities to the base ordering logic.
 */
package jetbrains.youtrack.agile.sprint.order

import jetbrains.charisma.main.findById
import jetbrains.charisma.persistent.Issue
import jetbrains.youtrack.agile.sprint.Board
import jetbrains.youtrack.agile.sprint.row.BoardSwimlanes
import jetbrains.youtrack.agile.sprint.row.IssueBasedSwimlane
import jetbrains.youtrack.agile.sprint.row.addRowIssuesToBoardIfRequired
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.order.XdSortOrder
import jetbrains.youtrack.gaprest.db.util.find
import jetbrains.youtrack.gaprest.exception.LocalizedBadRequestException

open class IssueBasedSwimlanesOrder(board: Board? = null) : AgileSwimlanesOrder<IssueBasedSwimlane, XdIssue>(board) {
    override fun getSortOrder(): XdSortOrder? =
        board?.sprint?.xdEntity?.issuesSortOrder

    /**
     * Narrows the base class values to the issue-based type; the cast fails if a swimlane of
     * another row type was stored.
     */
    override val moved: IssueBasedSwimlane?
        get() = super.moved as IssueBasedSwimlane?

    override val leading: IssueBasedSwimlane?
        get() = super.leading as IssueBasedSwimlane?

    override fun unwrapLeading(): XdIssue? = leading?.issue?.xdEntity

    /**
     * Expects findMoved to have run first and produced a swimlane with an issue; the double
     * non-null assertion throws otherwise.
     */
    override fun unwrapMoved(): XdIssue = moved!!.issue!!.xdEntity

    override fun findLeading(entity: IssueBasedSwimlane?): IssueBasedSwimlane? {
        if (entity == null) {
            return null
        }
        return when {
            // A request that names no swimlane is rejected with a localized bad request rather
            // than treated as "no leading row".
            entity provides IssueBasedSwimlane::id -> findSwimlaneById(entity.id)
            else -> throw LocalizedBadRequestException("IssueBasedSwimlanesOrder.cant_identify_swimlane")
        }
    }

    override fun findMoved(entity: IssueBasedSwimlane): IssueBasedSwimlane {
        return when {
            // An id wins over an issue reference, so a swimlane that names both is looked up and
            // never created anew.
            entity provides IssueBasedSwimlane::id -> findSwimlaneById(entity.id)
            entity provides IssueBasedSwimlane::issue -> {
                val xdIssue = entity.issue!!.find().xdEntity
                val newBoardSwimlane = IssueBasedSwimlane(xdIssue, board!!)

                // Register the new swimlane on the board and pull its issues in
                (board!!.swimlanes as BoardSwimlanes).add(newBoardSwimlane)

                board!!.sprint!!.addRowIssuesToBoardIfRequired(newBoardSwimlane)

                // Adding the swimlane may not keep it on the board, so its absence by id after the
                // sprint update is reported as a bad request.
                if (board!!.swimlanes.none { it.id == newBoardSwimlane.id }) {
                    throw LocalizedBadRequestException("BoardSwimlane.cant_add_row_to_the_board")
                }

                newBoardSwimlane
            }
            else -> throw LocalizedBadRequestException("IssueBasedSwimlanesOrder.cant_identify_swimlane")
        }
    }

    override fun canAccess() = true

    /**
     * Expects the id to name an existing Issue; a missing one fails the non-null assertion instead
     * of raising a bad request.
     */
    private fun findSwimlaneById(id: String) = IssueBasedSwimlane((findById(Issue::class, id)!! as Issue).xdEntity, board!!)
}
