/*
 * Shared date swimlane behaviour: subclasses supply an issue's timestamp through getValue, and the
 * attribute provider maps it to a swimlane. getSwimlaneId and getRow both go through
 * fromTimestamp, so an issue with no value, or with a value the provider matches to no swimlane,
 * becomes an orphan. Swimlanes come from the provider, and their manual order is handled by
 * SwimlanesDisabledOrder.
 */
package jetbrains.youtrack.agile.persistence.swimlane

import jetbrains.charisma.persistent.sortOrder.EntitySortOrder
import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.agile.settings.SwimlaneDateAttributeValue
import jetbrains.youtrack.agile.sprint.Board
import jetbrains.youtrack.agile.sprint.order.SwimlanesDisabledOrder
import jetbrains.youtrack.agile.sprint.row.AttributeBasedSwimlane
import jetbrains.youtrack.agile.sprint.row.BoardRow
import jetbrains.youtrack.agile.sprint.row.BoardSwimlanes
import jetbrains.youtrack.agile.sprint.row.DateBasedSwimlanes
import jetbrains.youtrack.agile.sprint.row.OrphanRow
import jetbrains.youtrack.core.persistent.issue.XdIssue
import org.joda.time.DateTime

abstract class DateFieldSettingsLogic(override val settings: XdAttributeBasedSwimlaneSettings, val attributeProvider: DateAttributeProvider) : SwimlaneSettingsLogic {
    override fun getSwimlaneId(issue: XdIssue, sprint: XdSprint): Long {
        // -1 covers both cases, a null value and a timestamp with no matching swimlane.
        return getValue(issue)?.let { attributeProvider.fromTimestamp(it)?.id } ?: -1
    }

    protected fun getMonth(time: Long): DateTime {
        // Truncates to midnight on the first day of the same month, in the time zone of
        // DateTime(long). For example, day 17 at 14:05 becomes day 1 at 00:00.
        return DateTime(time).withDayOfMonth(1).withMillisOfDay(0)
    }

    protected abstract fun getValue(issue: XdIssue): Long?

    override fun getRow(issue: XdIssue, sprint: XdSprint): BoardRow {
        val value = this.getValue(issue)
        if (value == null) return OrphanRow(sprint)
        val swimlane = attributeProvider.fromTimestamp(value)
        return if (swimlane == null) OrphanRow(sprint)
        else AttributeBasedSwimlane(SwimlaneDateAttributeValue(swimlane), sprint)
    }

    override fun getSwimlanes(board: Board): BoardSwimlanes = DateBasedSwimlanes(board, this)

    override fun getSwimlaneOrder(board: Board): EntitySortOrder<out BoardRow> = SwimlanesDisabledOrder(board)

    /**
     * Rebuilt from the provider on every access, not cached.
     */
    val swimlanes: List<DateAttributeValue>
        get() = attributeProvider.getAttributeValuesForTimestamp()
}
