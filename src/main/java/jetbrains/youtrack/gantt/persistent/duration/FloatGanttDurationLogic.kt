/*
 * Converts between a task's float custom field, counted in one fixed time unit, and a Joda Period.
 * Reading splits the number into whole units and carries each fraction down to a smaller unit
 * using the work-time settings. Writing divides the period's working minutes by the size of the
 * unit.
 */
package jetbrains.youtrack.gantt.persistent.duration

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.simple.common.floatFieldType
import jetbrains.youtrack.gantt.persistent.XdGanttMember
import jetbrains.youtrack.timetracking.persistence.XdTimeUnit
import jetbrains.youtrack.timetracking.workTimeSettings
import org.joda.time.Period
import kotlin.math.roundToInt

internal class FloatGanttDurationLogic(val field: XdCustomFieldPrototype, val timeUnit: XdTimeUnit) : GanttDurationLogic {

    /**
     * Returns null when the field is empty. Each block passes its fractional rest to a later
     * block. For example, WEEK 1.5 with five days a week and 480 minutes a day gives 1 week, 2
     * days and 240 minutes.
     */
    override fun getDuration(task: XdGanttMember): Period? {
        val maybeFieldValue = floatFieldType.getValue(task.issue, field)
        if (maybeFieldValue == null) return null
        var fieldValue = maybeFieldValue
        var currentTimeUnit = timeUnit
        var result = Period.ZERO

        if (currentTimeUnit == XdTimeUnit.WEEK) {
            val pair = toIntAndFractional(fieldValue)
            result = result.withWeeks(pair.first)
            fieldValue = pair.second * workTimeSettings.daysAWeek
            currentTimeUnit = XdTimeUnit.DAY
        }

        // A day's fraction goes straight to minutes and skips the hour block, so a day counts the
        // configured working minutes, not 24 hours.
        if (currentTimeUnit == XdTimeUnit.DAY) {
            val pair = toIntAndFractional(fieldValue)
            result = result.withDays(pair.first)
            fieldValue = pair.second * workTimeSettings.minutesADay
            currentTimeUnit = XdTimeUnit.MINUTE
        }

        if (currentTimeUnit == XdTimeUnit.HOUR) {
            val pair = toIntAndFractional(fieldValue)
            result = result.withHours(pair.first)
            fieldValue = pair.second * 60
            currentTimeUnit = XdTimeUnit.MINUTE
        }

        // Only here is the rest rounded, to the nearest minute. Larger units keep the truncated
        // whole part.
        if (currentTimeUnit == XdTimeUnit.MINUTE) {
            result = result.withMinutes(fieldValue.roundToInt())
        }

        return result
    }

    override fun setDuration(task: XdGanttMember, period: Period?) {
        if (period == null) {
            field.setValue(task.issue, null)
            return
        }

        // Gives the working minutes in one field unit. Any other unit leaves the field unchanged.
        val divisorMb: Int? = if (timeUnit == XdTimeUnit.MINUTE) 1
        else if (timeUnit == XdTimeUnit.HOUR) 60
        else if (timeUnit == XdTimeUnit.DAY) workTimeSettings.minutesADay
        else if (timeUnit == XdTimeUnit.WEEK) workTimeSettings.minutesADay * workTimeSettings.daysAWeek
        else null

        if (divisorMb == null) return

        // For example, 600 minutes with HOUR stores 10.0, with no rounding.
        val value = workTimeSettings.getMinutes(period) / divisorMb.toDouble()
        field.setValue(task.issue, value)
    }

    /**
     * Truncates toward zero, so the fraction keeps the input's sign: -1.5 splits into -1 and -0.5.
     */
    private fun toIntAndFractional(d: Double): Pair<Int, Double> {
        val ceil = d.toInt()
        return Pair(ceil, d - ceil)
    }
}
