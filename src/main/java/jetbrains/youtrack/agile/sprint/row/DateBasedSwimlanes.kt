/*
 * Builds read-only swimlanes for a board, one for each date swimlane listed in the given settings.
 */
package jetbrains.youtrack.agile.sprint.row

import jetbrains.youtrack.agile.persistence.swimlane.DateFieldSettingsLogic
import jetbrains.youtrack.agile.settings.SwimlaneDateAttributeValue
import jetbrains.youtrack.agile.sprint.Board

open class DateBasedSwimlanes(board: Board,
                              private val settings: DateFieldSettingsLogic) : ReadOnlySwimlanes(board) {
    /**
     * Built on first read and then cached, with no guard against concurrent access.
     */
    override val swimlanes: Collection<BoardRow> by lazy(LazyThreadSafetyMode.NONE) { loadSwimlanes() }

    /**
     * None of these rows count as manually ordered.
     */
    override val numberOfOrdered: Int
        get() = 0

    private fun loadSwimlanes(): Collection<BoardRow> {
        return settings.swimlanes.map { AttributeBasedSwimlane(SwimlaneDateAttributeValue(it), board) }
    }
}
