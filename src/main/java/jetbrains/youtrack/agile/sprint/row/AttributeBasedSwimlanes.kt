package jetbrains.youtrack.agile.sprint.row

import jetbrains.youtrack.agile.persistence.swimlane.XdAttributeBasedSwimlaneSettings
import jetbrains.youtrack.agile.persistence.swimlane.XdAttributeValue
import jetbrains.youtrack.agile.settings.SwimlaneAttributeValue
import jetbrains.youtrack.agile.settings.SwimlaneEntityAttributeValue
import jetbrains.youtrack.agile.sprint.Board
import jetbrains.youtrack.gaprest.db.XodusDatabase
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.contains

/**
 * The swimlanes of a board whose swimlanes are the values of an attribute: the values set in the
 * board settings, those placed by hand first.
 */
open class AttributeBasedSwimlanes(board: Board) : BoardSwimlanes(board) {
    private val settings: XdAttributeBasedSwimlaneSettings
        get() = board.sprint!!.xdEntity.agile.swimlaneSettings as XdAttributeBasedSwimlaneSettings

    /**
     * Number of swimlanes that have a manual sort position
     */
    private var _numberOfOrdered: Int = 0

    override val swimlanes: Collection<BoardRow> by lazy(LazyThreadSafetyMode.NONE) {
        loadSwimlanes()
    }

    private fun loadSwimlanes(): Collection<BoardRow> {
        // The stored order comes first; values missing from it follow in settings order.
        val ordered = settings.swimlanesSortOrder.getOrderedEntityContainers<XdAttributeValue>().apply {
            settings.values.asIterable().forEach { add(it) }
            _numberOfOrdered = manuallySortedItems.values.filterNotNull().size
        }
        return ordered.toList().map { value ->
            AttributeBasedSwimlane(XodusDatabase.wrap(SwimlaneEntityAttributeValue::class.java, value.entity) as SwimlaneAttributeValue, board)
        }
    }

    /**
     * A value that the settings don't hold yet becomes one of their values.
     */
    override fun add(element: BoardRow): Boolean {
        val value = ((element as AttributeBasedSwimlane).value as SwimlaneEntityAttributeValue).xdEntity
        if (!settings.values.contains(value)) {
            settings.values.add(value)
        }
        return true
    }

    /**
     * Reloads every call because the count is set only as a side effect of loading.
     */
    override val numberOfOrdered: Int
        get() {
            loadSwimlanes()
            return _numberOfOrdered
        }
}
