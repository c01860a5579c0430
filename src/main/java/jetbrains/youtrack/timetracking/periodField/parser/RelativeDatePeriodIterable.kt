/*
 * Turns typed relative period text into a Joda Period and offers completions for it. Each
 * RelativeDatePeriodIterator uses the state and value kept by AbstractPeriodPrefixIterator.
 * matchLetter moves value into one unit of period, isValidValue judges whether the state is a
 * finished period, and createCurrentValue wraps period with the plus flag. getDescendantValues
 * builds suggestions from period and value.
 */
package jetbrains.youtrack.timetracking.periodField.parser

import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.parser.api.IPredicate
import jetbrains.youtrack.parser.api.PrefixIterable
import jetbrains.youtrack.parser.api.PrefixIterator
import jetbrains.youtrack.parser.api.filterWith
import org.joda.time.Period

open class RelativeDatePeriodIterable(private val plus: Boolean) : PrefixIterable<RelativeDatePeriodFieldValue> {
    override val nodesCount: Int
        get() = 0

    class RelativeDatePeriodIterator(val plus: Boolean) : AbstractPeriodPrefixIterator<RelativeDatePeriodFieldValue>() {
        /**
         * Each unit set holds the first character of the server-locale message and of the default
         * message, so both letters are accepted; the set has one entry when they match.
         */
        private val yearsChars = getKeys("TimeTracking.y")
        /**
         * Month letters are kept lowercased, while matchLetter tests the incoming character as
         * given.
         */
        private val monthsChars = getKeys("TimeTracking.M").map { it.toLowerCase() }.toSet()
        private val weeksChars = getKeys("TimeTracking.w")
        private val daysChars = getKeys("TimeTracking.d")
        private val hoursChars = getKeys("TimeTracking.h")

        private var period = Period()

        override fun isValidValue(): Boolean {
            // parser states in which the input is not a complete period
            return when (state) {
                0, 1, 4, 6, 5 -> false
                else -> true
            }
        }

        override fun createCurrentValue(): RelativeDatePeriodFieldValue =
                RelativeDatePeriodFieldValue(
                        RelativeDatePeriod(period, plus))

        /**
         * Each unit can be set once, because a case matches only while that field is still zero:
         * with "2w3d", 'w' stores 2 weeks and 'd' stores 3 days, but a second 'w' returns false.
         */
        override fun matchLetter(next: Char): Boolean {
            when {
                yearsChars.contains(next) && period.years == 0 -> {
                    period = period.withYears(value)
                    value = 0
                    return true
                }
                monthsChars.contains(next) && period.months == 0 -> {
                    period = period.withMonths(value)
                    value = 0
                    return true
                }
                weeksChars.contains(next) && period.weeks == 0 -> {
                    period = period.withWeeks(value)
                    value = 0
                    return true
                }
                daysChars.contains(next) && period.days == 0 -> {
                    period = period.withDays(value)
                    value = 0
                    return true
                }
                hoursChars.contains(next) && period.hours == 0 -> {
                    period = period.withHours(value)
                    value = 0
                    return true
                }
                else -> {
                    return false
                }
            }
        }

        override fun getDescendantValues(predicate: IPredicate?): Sequence<RelativeDatePeriodFieldValue> {
            // State 6 gives no suggestions, while the other incomplete states still do.
            if (state == 6) return emptySequence()
            val descendantPeriods = getSuggests().map { RelativeDatePeriodFieldValue(RelativeDatePeriod(it, plus)) }
            return descendantPeriods.asSequence().filterWith(predicate)
        }

        private fun getSuggests(): List<Period> {
            val descendantPeriods = arrayListOf<Period>()

            // A unit is suggested only if it and every smaller unit are unset, so after "2w" only
            // days are added: the list starts as the 2-week period and gets days from value or 10.
            val addHours = period.hours == 0
            val addDays = period.days == 0 && addHours
            val addWeeks = period.weeks == 0 && addDays
            val addMonths = period.months == 0 && addWeeks
            val addYears = period.years == 0 && addMonths

            if (addYears) {
                // With nothing committed, the typed number seeds four single-unit periods, or 1
                // does when nothing is typed: "3" gives 3 years, months, weeks and days.
                val valueToUse = if (value == 0) 1 else value
                descendantPeriods.add(Period().withYears(valueToUse))
                descendantPeriods.add(Period().withMonths(valueToUse))
                descendantPeriods.add(Period().withWeeks(valueToUse))
                descendantPeriods.add(Period().withDays(valueToUse))
            } else {
                descendantPeriods.add(period)
            }

            if (addYears) {
                // If nothing was typed, three of the four seed periods have zero years, so this
                // pass adds three and the list reaches 7, still below SUGGESTS_SIZE.
                descendantPeriods.addVariation({ it.years }, 1, RelativeDatePeriodIterableRelativeDatePeriodIteratorGetSuggestsClosure2)
                // The size check runs after a whole pass, so the list can end above SUGGESTS_SIZE.
                if (descendantPeriods.size >= SUGGESTS_SIZE)
                    return descendantPeriods
            }
            if (addMonths) {
                descendantPeriods.addVariation({ it.months }, 2, RelativeDatePeriodIterableRelativeDatePeriodIteratorGetSuggestsClosure4)
                if (descendantPeriods.size >= SUGGESTS_SIZE)
                    return descendantPeriods
            }
            if (addWeeks) {
                descendantPeriods.addVariation({ it.weeks }, 3, RelativeDatePeriodIterableRelativeDatePeriodIteratorGetSuggestsClosure6)
                if (descendantPeriods.size >= SUGGESTS_SIZE)
                    return descendantPeriods
            }
            if (addDays) {
                descendantPeriods.addVariation({ it.days }, 10, RelativeDatePeriodIterableRelativeDatePeriodIteratorGetSuggestsClosure8)
            }
            return descendantPeriods
        }

        /**
         * New periods go to destination first because adding to the list while forEach walks it
         * would change it during iteration; each period whose unit is zero yields one copy, using
         * value or, if that is zero, i.
         */
        private fun MutableList<Period>.addVariation(getValue: (Period) -> Int, i: Int, withValue: Period.(Int) -> Period) {
            val destination = arrayListOf<Period>()
            forEach { it ->
                when {
                    getValue(it) == 0 -> it.withValue(if (value == 0) i else value)
                    else -> null
                }?.let { destination.add(it) }
            }
            addAll(destination)
        }

        override fun getKeys(key: String): Set<Char> =
                hashSetOf(localizer.localizedMsgInServerLocale(key)[0], localizer.getDefaultMsg(key)[0])

        companion object {
            private const val SUGGESTS_SIZE = 10
        }
    }

    /**
     * A new iterator per call keeps each parse's period and value apart.
     */
    override fun prefixIterator(): PrefixIterator<RelativeDatePeriodFieldValue> = RelativeDatePeriodIterator(plus)
}
