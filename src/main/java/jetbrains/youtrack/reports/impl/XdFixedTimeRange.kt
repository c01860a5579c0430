/*
 * Stores a fixed report time range as two long bounds and turns them into a date period. getRange
 * ignores the passed time and moves each bound from UTC into the logged-in user's timezone,
 * keeping its calendar fields.
 */
package jetbrains.youtrack.reports.impl

import jetbrains.charisma.parser.date.DatePeriod
import jetbrains.charisma.parser.date.RangeDatePeriod
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.loggedInUserOrNull
import jetbrains.youtrack.persistent.timezone

import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.toXd
import kotlinx.dnq.xdLongProp

import org.joda.time.DateTime
import org.joda.time.DateTimeZone

class XdFixedTimeRange(entity: Entity) : XdAbstractTimeRange(entity) {
    companion object: XdNaturalEntityType<XdFixedTimeRange>("FixedTimeRange", LegacyStoreContainer)

    var from by xdLongProp()
    var to by xdLongProp()

    override fun getRange(now: Long): DatePeriod {
        // Stored bounds are UTC field values; reinterpret them in the current user's timezone
        val timezone = (loggedInUserOrNull?.toXd<XdUser>()).timezone()
        /**
         * withZoneRetainFields keeps the wall-clock fields, so the millis shift by the zone's
         * offset: a midnight UTC bound becomes that day's midnight in the user's zone.
         */
        val f = DateTime(from, DateTimeZone.UTC).withZoneRetainFields(timezone).millis
        val t = DateTime(to, DateTimeZone.UTC).withZoneRetainFields(timezone).millis
        return RangeDatePeriod(f, t)
    }
}
