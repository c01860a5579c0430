/*
 * Maps stored time units to milliseconds or working days: mills uses calendar lengths (24-hour
 * day, 7-day week), while asDays uses the configured work-time settings.
 */
package jetbrains.youtrack.timetracking.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.timetracking.workTimeSettings
import kotlinx.dnq.XdEnumEntity
import kotlinx.dnq.XdEnumEntityType

class XdTimeUnit(entity: Entity) : XdEnumEntity(entity) {

    val mills: Long
        get() = when (this) {
            XdTimeUnit.MINUTE -> 60 * 1000L
            XdTimeUnit.HOUR -> 60 * 1000L * 60
            XdTimeUnit.WEEK -> 60 * 1000L * 60 * 24 * 7
            // Any other unit counts as a day
            else -> 60 * 1000L * 60 * 24
        }

    fun asDays(): Float {
        val xdTimeUnit = this
        return when {
            xdTimeUnit == XdTimeUnit.MINUTE -> 1 / workTimeSettings.minutesADay.toFloat()
            // An hour is 60 of the configured daily minutes, so with 480 minutes a day an hour is
            // 0.125 days.
            xdTimeUnit == XdTimeUnit.HOUR -> 1 / (workTimeSettings.minutesADay.toFloat() / 60)
            xdTimeUnit == XdTimeUnit.WEEK -> 1 * (workTimeSettings.daysAWeek.toFloat())
            else -> 1f
        }
    }

    /**
     * Entries are stored under the "TimeUnit" type; DAY has no branch of its own in either
     * conversion and falls to the else case.
     */
    companion object : XdEnumEntityType<XdTimeUnit>("TimeUnit", LegacyStoreContainer) {
        val MINUTE by enumField { }
        val HOUR by enumField { }
        val DAY by enumField { }
        val WEEK by enumField { }
    }
}
