/*
 * Stores the single work-time configuration used by time tracking: minutes in a work day, work
 * days in a week, a bit mask of work days and an optional link to the work-type sorting singleton.
 * Durations move between a total minute count and a weeks/days/hours/minutes Period through
 * getMinutes and getPeriod. Both scale days and weeks by the stored settings, so changing those
 * settings changes how stored minute totals read back. beforeFlush rejects out-of-range day and
 * week sizes before they are saved.
 */
package jetbrains.youtrack.timetracking.persistence

import java.util.concurrent.TimeUnit

import jetbrains.charisma.keyword.charIterableFactory
import jetbrains.charisma.persistent.xdApplicationMetaData
import jetbrains.exodus.database.exceptions.ConstraintsValidationException
import jetbrains.exodus.database.exceptions.UserConstraintValidationException
import jetbrains.exodus.entitystore.Entity
import jetbrains.mps.webr.runtime.templateComponent.LogicException
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.timetracking.periodField.parser.PeriodPrefixIterable
import jetbrains.youtrack.timetracking.periodValueService
import jetbrains.youtrack.timetracking.plugin.FormatArgumentException
import jetbrains.youtrack.timetracking.plugin.WeekDays

import kotlinx.dnq.XdEntity
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdIntProp
import kotlinx.dnq.singleton.XdSingletonEntityType

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Period

class XdWorkTimeSettings(entity: Entity) : XdEntity(entity) {

    companion object : XdSingletonEntityType<XdWorkTimeSettings>("WorkTimeSettings", LegacyStoreContainer) {
        @Suppress("MemberVisibilityCanBePrivate")
        const val MINUTES_IN_HOUR: Int = 60

        private const val MAX_MINUTES = Int.MAX_VALUE
        // In java `Period` object used `int` there, so use `Int.MAX_VALUE` to avoid overflows.
        private const val MAX_HOURS = Int.MAX_VALUE / MINUTES_IN_HOUR

        /**
         * Defaults: 8 hours gives 480 minutes a day and 5 days a week. The mask has bits 1 to 5
         * set, which isWorkDay reads as Monday to Friday under Joda weekday numbering.
         */
        override fun XdWorkTimeSettings.initSingleton() {
            minutesADay = TimeUnit.HOURS.toMinutes(8).toInt()
            daysAWeek = 5
            _worksDaysOfWeek = "0111110".toInt(2)
        }
    }

    var minutesADay by xdIntProp()
    var daysAWeek by xdIntProp()
    /*
     * Bit mask. Each natural number in binary representation is corresponding to work day of week (1 - work-day,
     * 0 - day-off). Bit position corresponding to week day by logic of joda DateTime weekday.
     * Use `worksDaysOfWeek` setter and getter to avoid working with that directly.
     */
    var _worksDaysOfWeek by xdIntProp("worksDaysOfWeek")

    var workTypeSorting by xdLink0_1(XdWorkTypeSorting)

    /**
     * Runs before changes are written; each check throws through error, so the first failing rule
     * aborts the flush.
     */
    override fun beforeFlush() {
        super.beforeFlush()
        if (minutesADay < 0) {
            error("WorkTimeSettings.Can_t_have_negative_amount_of_hours_in_a_day")
        }
        if (minutesADay == 0) {
            error("WorkTimeSettings.You_can_t_have_zero_amount_of_hours_in_a_day")
        }
        if (minutesADay > TimeUnit.DAYS.toMinutes(1)) {
            error("WorkTimeSettings.You_can_t_have_more_than_24_hours_in_a_day")
        }
        if (daysAWeek <= 0) {
            error("WorkTimeSettings.You_can_t_have_negative_or_zero_amount_of_days_in_a_week")
        }
        if (daysAWeek > 7) {
            error("WorkTimeSettings.You_can_t_have_more_then_7_days_in_a_week")
        }
    }

    /**
     * The entity is attached to the validation error only while it has not been removed.
     */
    private fun error(messageId: String): Nothing {
        val message = jetbrains.youtrack.core.l10n.localizer.localizedMsg(messageId)
        throw ConstraintsValidationException(
            if (isRemoved) UserConstraintValidationException(message)
            else UserConstraintValidationException(message, entity)
        )
    }

    /**
     * Reading filters allWeekDays by the mask bit at each day's ordinal. Writing rebuilds the mask
     * from the list and sets daysAWeek to the list size, so the two stay in step.
     */
    var worksDaysOfWeek: List<WeekDays>
        get() = allWeekDays.filter { _worksDaysOfWeek and (1 shl it.ordinal) != 0 }
        set(value) {
            daysAWeek = value.size
            _worksDaysOfWeek = 0
            value.forEach { _worksDaysOfWeek += 1 shl it.ordinal }
        }

    fun isWorkDay(day: Long, zone: DateTimeZone): Boolean {
        // Joda numbers Monday 1 to Sunday 7; the modulo maps Sunday to bit 0, matching the default
        // mask.
        val dayOfWeek = DateTime(day, zone).dayOfWeek().get() % 7
        return (_worksDaysOfWeek and (1 shl dayOfWeek)) != 0
    }

    fun getPeriod(minutes: Int): Period = minutes.toPeriod(daysAWeek, minutesADay)

    fun getMinutes(period: Period): Int {
        val weeks = period.weeks
        val days = period.days
        val hours = period.hours
        val minutes = period.minutes

        if (weeks < 0 || days < 0 || hours < 0 || minutes < 0)
            throw LogicException("Period values can't be negative")
        // Each part is bounded before multiplying so the total fits in an Int, and the negative
        // checks catch a product that has already wrapped. Example: 1 week, 2 days, 3 hours and 4
        // minutes, with 5 days of 480 minutes, gives (5+2)*480 + 180 + 4 = 3544.
        if (weeks * daysAWeek + days > MAX_MINUTES / minutesADay || (weeks * daysAWeek + days) < 0)
            throw LogicException("Value is too big")
        if (hours > MAX_HOURS || hours < 0)
            throw LogicException("Value is too big")

        val total = (weeks * daysAWeek + days) * minutesADay + hours * MINUTES_IN_HOUR + minutes
        if (total < 0) {
            throw LogicException("Value is too big")
        }
        return total
    }

    fun parse(value: String): Period {
        // Trimmed input is fed to a prefix parser and only the first parsed value is used; no
        // match raises FormatArgumentException with the original text.
        val iterator = PeriodPrefixIterable().prefixIterator()
        iterator.move(
            charIterableFactory.createCharSequenceIterable(
                value
                    .trimStart()
                    .trimEnd()
            )
        )
        val periodPrefixValue =
            iterator.getValues(null).firstOrNull()
        return periodPrefixValue?.fieldValue ?: throw FormatArgumentException(value)
    }

    fun format(minutes: Int): String = periodValueService.format(minutes)

    val allWeekDays: List<WeekDays>
        get() = WeekDays.values().toList()
            .let { weekDays ->
                val firstDay = xdApplicationMetaData.defaultFirstDayOfWeek
                // Rotates the days so the configured first day of week leads; with firstDay 1,
                // indexes 1 to 6 come before index 0.
                if (firstDay != 0) {
                    weekDays.subList(firstDay, 7) + weekDays.subList(0, firstDay)
                } else {
                    weekDays
                }
            }
}
