/*
 * Resolves swimlanes of an attribute-based board from request payloads and maps them to persisted
 * attribute values, whose order is kept in the swimlane settings' sort order. A moved swimlane is
 * found by its id. If the payload gives only a value, a swimlane is created, added to the board
 * and filled with its issues. A leading swimlane is found by id or is absent. Any swimlane that
 * cannot be resolved becomes a BadRequestException with a localized message.
 */
package jetbrains.youtrack.agile.sprint.order

import javax.ws.rs.BadRequestException
import jetbrains.charisma.main.findById
import jetbrains.youtrack.agile.Localization
import jetbrains.youtrack.agile.persistence.swimlane.XdAttributeBasedSwimlaneSettings
import jetbrains.youtrack.agile.persistence.swimlane.XdAttributeValue
import jetbrains.youtrack.agile.settings.SwimlaneEntityAttributeValue
import jetbrains.youtrack.agile.sprint.Board
import jetbrains.youtrack.agile.sprint.row.AttributeBasedSwimlane
import jetbrains.youtrack.agile.sprint.row.BoardRow
import jetbrains.youtrack.agile.sprint.row.addRowIssuesToBoardIfRequired
import jetbrains.youtrack.core.persistent.order.XdSortOrder

open class AttributeBasedSwimlanesOrder(
        board: Board? = null,
        val settings: XdAttributeBasedSwimlaneSettings? = null
) : AgileSwimlanesOrder<AttributeBasedSwimlane, XdAttributeValue>(board) {

    override fun findMoved(entity: AttributeBasedSwimlane): AttributeBasedSwimlane =
            when {
                entity.provides(AttributeBasedSwimlanesOrder::id) ->
                    findSwimlaneById(entity.id)
                // a value without a swimlane yet: create the swimlane and put it on the board
                entity.provides(AttributeBasedSwimlane::value) ->
                    entity.value!!.doFind().let {
                        // The board's swimlane collection is cast to mutable and extended before
                        // the sprint is asked to add the row's issues.
                        AttributeBasedSwimlane(it, board!!).also { swimlane ->
                            (board.swimlanes as MutableCollection<BoardRow>).add(swimlane)
                            board.sprint!!.addRowIssuesToBoardIfRequired(swimlane)
                        }
                    }
                else ->
                    throw createNoSwimlaneException()
            }

    override fun findLeading(entity: AttributeBasedSwimlane?): AttributeBasedSwimlane? =
            when {
                // A null leading swimlane means there is no leading element, and it is passed on
                // as null.
                entity == null -> null
                entity.provides(AttributeBasedSwimlane::id) -> findSwimlaneById(entity.id)
                else -> throw createNoSwimlaneException()
            }

    private fun findSwimlaneById(id: String): AttributeBasedSwimlane =
            try {
                // Any failure, including a missing value hitting the !!, is caught and rethrown as
                // the same bad-request error.
                findById(SwimlaneEntityAttributeValue::class, id)!!.let { value ->
                    return AttributeBasedSwimlane(value, board!!)
                }
            } catch (ignored: Exception) {
                throw createNoSwimlaneException()
            }

    private fun createNoSwimlaneException() = BadRequestException(Localization.cantIdentifySwimlane())

    override fun unwrapMoved(): XdAttributeValue =
            (moved!!.value as SwimlaneEntityAttributeValue).xdEntity

    /**
     * Null when no leading swimlane was given.
     */
    override fun unwrapLeading(): XdAttributeValue? =
            (leading?.value as SwimlaneEntityAttributeValue?)?.xdEntity

    /**
     * With null settings this is null, so the inherited move and reset do nothing.
     */
    override fun getSortOrder(): XdSortOrder? = settings?.swimlanesSortOrder

    override fun canAccess(): Boolean = true

}
