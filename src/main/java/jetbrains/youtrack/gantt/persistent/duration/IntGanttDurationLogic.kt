/*
 * Maps a task's integer custom field, counted in one fixed time unit, to and from a Period.
 * Reading wraps the number in a single-unit Period. Writing turns the period into working minutes
 * and rounds up to whole units, so a partial unit still counts as one.
 */
package jetbrains.youtrack.gantt.persistent.duration

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.simple.common.integerFieldType
import jetbrains.youtrack.gantt.persistent.XdGanttMember
import jetbrains.youtrack.timetracking.persistence.XdTimeUnit
import jetbrains.youtrack.timetracking.workTimeSettings
import org.joda.time.Period

internal class IntGanttDurationLogic(val field: XdCustomFieldPrototype, val timeUnit: XdTimeUnit) : GanttDurationLogic {

    override fun getDuration(task: XdGanttMember): Period? {
        val fieldValue = integerFieldType.getValue(task.issue, field)

        if (fieldValue == null) return null

        // Any other unit yields null, as if the field were empty.
        return when (timeUnit) {
            XdTimeUnit.MINUTE -> Period.minutes(fieldValue)
            XdTimeUnit.HOUR -> Period.hours(fieldValue)
            XdTimeUnit.DAY -> Period.days(fieldValue)
            XdTimeUnit.WEEK -> Period.weeks(fieldValue)
            else -> return null
        }
    }

    override fun setDuration(task: XdGanttMember, period: Period?) {
        if (period == null) {
            field.setValue(task.issue, null)
            return
        }

        // An unrecognised unit gives null, and the write below then clears the field.
        val v = when (timeUnit) {
            XdTimeUnit.MINUTE -> workTimeSettings.getMinutes(period)
            XdTimeUnit.HOUR -> divCeil(workTimeSettings.getMinutes(period), 60)
            XdTimeUnit.DAY -> divCeil(workTimeSettings.getMinutes(period), workTimeSettings.minutesADay)
            XdTimeUnit.WEEK -> divCeil(workTimeSettings.getMinutes(period), workTimeSettings.minutesADay * workTimeSettings.daysAWeek)
            else -> null
        }

        field.setValue(task.issue, v)
    }

    /**
     * Rounds up on any non-zero remainder: 90 minutes over 60 is 1 with remainder 30, so 2 hours.
     */
    private fun divCeil(a: Int, b: Int): Int {
        val p = a / b
        val r = a % b
        return if (r == 0) p else p + 1
    }
}
