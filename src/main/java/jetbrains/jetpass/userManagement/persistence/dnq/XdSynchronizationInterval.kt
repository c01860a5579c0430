/*
 * Defines a persisted enum of synchronization schedules, each pairing a display name with a cron
 * expression. The companion registers five constants, lists them in a fixed order, and names
 * EVERY3HOURS as the default and OFF as the disabled choice. getCronWithShift picks its string by
 * which constant this is, not from the stored cronExpression.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import java.util.Random

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.dnq.SpringStoreContainer

import kotlinx.dnq.XdEnumEntity
import kotlinx.dnq.XdEnumEntityType
import kotlinx.dnq.xdRequiredStringProp

class XdSynchronizationInterval(entity: Entity) : XdEnumEntity(entity) {
    override var displayName by xdRequiredStringProp(dbName = "name", default = "")
        internal set

    var cronExpression by xdRequiredStringProp(dbName = "cronExpression", default = "")
        internal set

    companion object : XdEnumEntityType<XdSynchronizationInterval>("SynchronizationInterval", SpringStoreContainer) {
        private val OFF by enumField { cronExpression = " "; displayName = "Off" }
        private val HOURLY by enumField { cronExpression = "0 0 0/1 * * ?"; displayName = "Hourly" }
        private val EVERY3HOURS by enumField { cronExpression = "0 0 0/3 * * ?"; displayName = "Every 3 hours" }
        private val DAILY by enumField { cronExpression = "0 0 9 * * ?"; displayName = "Daily at 9 AM" }
        private val EVERYSEC by enumField { cronExpression = "* * * * * ?"; displayName = "Every second" }

        /**
         * Returns a new list on each read.
         */
        val values
            get() = listOf(
                    OFF,
                    HOURLY,
                    EVERY3HOURS,
                    DAILY,
                    EVERYSEC
                    )
        val default
            get() = EVERY3HOURS
        val disabled
            get() = OFF
    }

    // Same schedule as cronExpression, but at a random minute of the hour
    fun getCronWithShift() : String =
            when (this) {
                // nextInt(60) yields 0..59 for the minutes field, e.g. 17 gives "0 17 0/1 * * ?";
                // each call builds a new Random, so results can differ between calls.
                HOURLY -> "0 ${Random().nextInt(60)} 0/1 * * ?"
                EVERY3HOURS -> "0 ${Random().nextInt(60)} 0/3 * * ?"
                DAILY -> "0 ${Random().nextInt(60)} 9 * * ?"
                // The every-second schedule stays unshifted; OFF falls through to the empty
                // string.
                EVERYSEC -> "* * * * * ?"
                else -> ""
            }


}
