/*
 * Common base for time report groupings, backed by the XdTimeReport entity and open to every
 * caller.
 */
package jetbrains.youtrack.reports.impl.time.gap

import jetbrains.charisma.main.entityDelegate
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.reports.impl.time.simple.XdTimeReport

abstract class TimeReportsGrouping : DatabaseEntity() {
    override val xdEntity: XdTimeReport by entityDelegate()

    open override fun canAccess() = true
}
