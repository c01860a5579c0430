/*
 * Parses a typed duration prefix, a number followed by localized week, day, hour or minute
 * letters, into a Joda Period and proposes completions for it. matchLetter moves the running
 * number held in value into the matching unit field and then clears value. createCurrentValue
 * builds the result from those unit fields. getDescendantValues expands the current prefix into
 * candidate periods, filtered by the predicate.
 */
package jetbrains.youtrack.timetracking.periodField.parser

import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.parser.api.IPredicate
import jetbrains.youtrack.parser.api.filterWith
import org.joda.time.Period

class PeriodPrefixIterator : AbstractPeriodPrefixIterator<PeriodFieldValue>() {
    /**
     * Only states other than 1, 4, 5 and 6 give a usable value; state 6 also makes
     * getDescendantValues return nothing.
     */
    override fun isValidValue(): Boolean = state != 1 && state != 4 && state != 6 && state != 5

    /**
     * Each unit is recognized by the first letter of its localized message or of its default
     * message, so either letter works.
     */
    private val weeksChars = getKeys("TimeTracking.w")
    private val daysChars = getKeys("TimeTracking.d")
    private val hoursChars = getKeys("TimeTracking.h")
    private val minutesChars = getKeys("TimeTracking.m")

    private var weeks = 0
    private var days = 0
    private var hours = 0
    private var minutes = 0

    /**
     * Units are checked from weeks down to minutes; a letter is accepted only while that unit's
     * field is still zero, and unknown or repeated letters return false.
     */
    override fun matchLetter(next: Char) :Boolean {
        if (weeksChars.contains(next) && weeks == 0) {
            weeks = value
            value = 0
            return true
        }
        if (daysChars.contains(next) && days == 0) {
            days = value
            value = 0
            return true
        }
        if (hoursChars.contains(next) && hours ==0) {
            hours = value
            value = 0
            return true
        }
        if (minutesChars.contains(next) && minutes == 0) {
            minutes = value
            value = 0
            return true
        }
        return false
    }

    override fun createCurrentValue(): PeriodFieldValue {
        return PeriodFieldValue(getCurrentValue())
    }

    private fun getCurrentValue(): Period {
        // a bare number without a unit letter is treated as hours
        return if (state == 0) {
            Period().withHours(value)
        } else {
            Period()
                .withWeeks(weeks)
                .withDays(days)
                .withHours(hours)
                .withMinutes(minutes)

        }
    }

    override fun getDescendantValues(predicate: IPredicate?): Sequence<PeriodFieldValue> {
        if (state == 6) {
            return emptySequence()
        }
        val descendantPeriods = ArrayList<Period>()

        // only units smaller than every unit already entered can be suggested
        val varyMinutes = minutes == 0
        val varyHours = hours == 0 && varyMinutes
        val varyDays = days == 0 && varyHours
        val varyWeeks = weeks == 0 && varyDays

        // With nothing entered and value 5, the list starts as 5w, 5d, 5h and 5m; each later pass
        // copies every entry lacking that unit with the unit added, so 5d also yields 5w5d.
        if (varyWeeks) {
            descendantPeriods += Period().withWeeks(value)
            descendantPeriods += Period().withDays(value)
            descendantPeriods += Period().withHours(value)
            descendantPeriods += Period().withMinutes(value)
        }
        else {
            // After 2h is entered, value is 0 and only minutes vary, giving 2h and then 2h45m from
            // the sample default.
            descendantPeriods += getCurrentValue()
        }
        // fill each missing unit with the typed number or a sample default
        if (varyWeeks) {
            // Entries that already have the unit map to null and are dropped, so a pass never
            // overwrites a unit that is already set.
            addValues(descendantPeriods) {
                if (it.weeks != 0) null else it.withWeeks(if (value == 0) 1 else value)
            }
        }
        if (varyDays) {
            addValues(descendantPeriods) {
                if (it.days != 0) null else it.withDays(if (value == 0) 3 else value)
            }
        }
        if (varyHours) {
            addValues(descendantPeriods) {
                if (it.hours != 0) null else it.withHours(if (value == 0) 2 else value)
            }
        }
        if (varyMinutes) {
            addValues(descendantPeriods) {
                if (it.minutes != 0) null else it.withMinutes(if (value == 0) 45 else value)
            }
        }
        val res = descendantPeriods.map { PeriodFieldValue(it) }
        return filterWith(res.asSequence(), predicate)
    }

    /**
     * Converted copies are appended after the originals, so each pass can roughly double the list.
     */
    private fun addValues(periods: MutableList<Period>, convert: (Period) -> Period?) {
        val toAdd = periods.mapNotNull(convert)
        periods += toAdd
    }

    override fun getKeys(key: String): Set<Char> {
        // The hash set merges the two letters when both messages start alike; indexing with [0]
        // requires both messages to be non-empty.
        return hashSetOf(localizer.localizedMsg(key)[0], localizer.getDefaultMsg(key)[0])
    }

}
