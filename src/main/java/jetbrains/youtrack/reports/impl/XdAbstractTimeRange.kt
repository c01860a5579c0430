/*
 * Persistent base type for stored time ranges; each subclass works out the concrete DatePeriod
 * from the current time passed to getRange.
 */
package jetbrains.youtrack.reports.impl

import jetbrains.charisma.parser.date.DatePeriod
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType

abstract class XdAbstractTimeRange(entity: Entity) : XdEntity(entity), TimeRange {
    abstract override fun getRange(now: Long): DatePeriod
    companion object : XdNaturalEntityType<XdAbstractTimeRange>("AbstractTimeRange", LegacyStoreContainer)
}
