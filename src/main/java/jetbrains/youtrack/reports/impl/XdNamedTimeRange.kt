/*
 * Wraps a required link to a named range and resolves it through the date field service whenever a
 * period is asked for, ignoring the passed time.
 */
package jetbrains.youtrack.reports.impl

import jetbrains.charisma.parser.dateFieldService
import jetbrains.charisma.parser.date.DatePeriod
import jetbrains.charisma.persistent.XdNamedRange
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer

import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdLink1

class XdNamedTimeRange(entity: Entity) : XdAbstractTimeRange(entity) {
    companion object: XdNaturalEntityType<XdNamedTimeRange>("NamedTimeRange", LegacyStoreContainer)

    var range by xdLink1(XdNamedRange)

    /**
     * The !! turns a lookup that finds no period into an exception instead of a null result.
     */
    override fun getRange(now: Long): DatePeriod = dateFieldService.findDatePeriod(range)!!
}
