/*
 * Base resource for stored report time ranges: it binds to the persistent range entity and answers
 * getRange by asking that entity for the period at the given moment.
 */
package jetbrains.youtrack.reports.impl.gap.ranges

import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.parser.date.DatePeriod
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.reports.impl.TimeRange
import jetbrains.youtrack.reports.impl.XdAbstractTimeRange

abstract class AbstractTimeRange : DatabaseEntity(), TimeRange {
    override val xdEntity: XdAbstractTimeRange by entityDelegate()
    /**
     * Any range is readable here; subclasses may override this.
     */
    open override fun canAccess(): Boolean = true

    /**
     * The period of the stored range.
     */
    override fun getRange(now: Long): DatePeriod = xdEntity.getRange(now)
}
