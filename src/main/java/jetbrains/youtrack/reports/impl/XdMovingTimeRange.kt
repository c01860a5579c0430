/*
 * Keeps a report time range that slides with the current time, storing only its required length.
 */
package jetbrains.youtrack.reports.impl

import jetbrains.charisma.parser.date.DatePeriod
import jetbrains.charisma.parser.date.RangeDatePeriod
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer

import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdRequiredLongProp

class XdMovingTimeRange(entity: Entity) : XdAbstractTimeRange(entity) {
    companion object: XdNaturalEntityType<XdMovingTimeRange>("MovingTimeRange", LegacyStoreContainer)

    var size by xdRequiredLongProp()

    /**
     * The period is recomputed on each call: with now = 10000 and size = 3000 it runs from 7000 to
     * 10000.
     */
    override fun getRange(now: Long): DatePeriod = RangeDatePeriod(now - size, now)
}
