/*
 * Matches typed characters against a date-time pattern and yields values for what has been typed
 * so far. initialize builds a chain of DateNode steps from the last seconds digit back to the
 * first year digit, and records three entry points into it: the full date, the month and the hour.
 * DatePrefixIterator follows all three paths at once with one DateLiteral each, and drops a path
 * when its node rejects a character. Values come from the subclass through getValue and
 * getDescendantValues, applied to the literals still alive.
 */
package jetbrains.youtrack.search.date

import jetbrains.youtrack.parser.api.CharIterable
import jetbrains.youtrack.parser.api.IPredicate
import jetbrains.youtrack.parser.api.PrefixIterable
import jetbrains.youtrack.parser.api.PrefixIterator
import jetbrains.youtrack.parser.api.filterWith

/**
 * Prefix iterable for dates of the form "yyyy-MM-ddThh:mm:ss".
 * Matching may start at the year, at the month or at the hour.
 */
abstract class DatePrefixIterable <out T>: PrefixIterable<T> {
    /**
     * Holds the full-date, month and hour entry nodes in that order; DatePrefixIterator builds one
     * literal per entry, so the array's size sets how many paths are followed.
     */
    private lateinit var roots: Array<DateNode>

    init {
        // Runs during construction, so an override of initialize() executes before the subclass's
        // own property initializers.
        initialize()
    }

    override val nodesCount get() = 0

    override fun prefixIterator(): PrefixIterator<T> = DatePrefixIterator()

    /**
     * Subclasses must override this for getValues to return anything, because getValues is final
     * and always delegates here.
     */
    open fun getValue(data: DateLiteral): T {
        throw UnsupportedOperationException("getValue() or getValues() should be overriden")
    }

    fun getValues(data: DateLiteral): Sequence<T> = sequenceOf(getValue(data))

    open fun getDescendantValues(data: DateLiteral): Sequence<T> = emptySequence()

    /**
     * Overriding this lets a subclass change the placeholder words used in format presentations
     * without rebuilding the node chain itself.
     */
    protected open fun initialize() = initialize({ "yyyy" }, { "mm" }, { "dd" },
            { "T" }, { "hh" }, { "mm" }, { "ss" })

    protected fun initialize(year: () -> String, month: () -> String, day: () -> String,
                             time: () -> String, hour: () -> String, minute: () -> String, second: () -> String) {
        val secondSuggestionFormat = DatePrefixIterableInitializeSecondSuggestionFormatClosure(time)
        val secondFormatPresentation = DatePrefixIterableInitializeSecondFormatPresentationClosure(year, month, day, time, hour, minute, second)
        val minuteSuggestionFormat = DatePrefixIterableInitializeMinuteSuggestionFormatClosure(time)
        val minuteFormatPresentation = DatePrefixIterableInitializeMinuteFormatPresentationClosure(year, month, day, time, hour, minute)
        // A year of -1 marks a literal with no year part, which is the case when matching began at
        // the month entry, so the suggestion shortens to MM-dd.
        val daySuggestionFormat: (DateLiteral) -> String = { if (it.year != -1) "yyyy-MM-dd" else "MM-dd" }
        val dayFormatPresentation: (DateLiteral) -> String = { if (it.year != -1) "${year()}-${month()}-${day()}" else "${month()}-${day()}" }
        val monthSuggestionFormat = DatePrefixIterableInitializeMonthSuggestionFormatClosure
        val monthFormatPresentation = DatePrefixIterableInitializeMonthFormatPresentationClosure(year, month, day)
        val yearSuggestionFormat = DatePrefixIterableInitializeYearSuggestionFormatClosure
        val yearFormatPresentation = DatePrefixIterableInitializeYearFormatPresentationClosure(year, month)

        // Each node receives its successor, so the chain is built from the end backwards; the
        // numbers 0 to 13 run from the first year digit to the last seconds digit.
        var node: DateNode = End(secondSuggestionFormat, secondFormatPresentation)
        node = Digit(node, 13, 0, 9, null, secondSuggestionFormat, secondFormatPresentation)
        node = Digit(node, 12, 0, 5, null, secondSuggestionFormat, secondFormatPresentation)
        node = Separator(node, { ":" }, true, secondSuggestionFormat, secondFormatPresentation, true)
        node = Digit(node, 11, 0, 9, null, minuteSuggestionFormat, minuteFormatPresentation)
        node = Digit(node, 10, 0, 5, null, minuteSuggestionFormat, minuteFormatPresentation)
        node = Separator(node, { ":" }, false, minuteSuggestionFormat, minuteFormatPresentation, true)
        node = Digit(node, 9, 0, 9, DatePrefixIterableInitializeH1Closure, minuteSuggestionFormat, minuteFormatPresentation)
        // Kept as a separate entry so that input such as "14:30" can match without a date in front
        // of it.
        val hourRoot = Digit(node, 8, 0, 2, null, minuteSuggestionFormat, minuteFormatPresentation)
        node = Separator(hourRoot, DatePrefixIterableInitializeTClosure(time), true, minuteSuggestionFormat, minuteFormatPresentation, true)
        // The second day digit makes the day final, so it must be between 1 and the month's
        // length; the first digit only requires that the day has not yet exceeded that length.
        node = Digit(node, 7, 0, 9, { 1 <= it.day && it.day <= it.daysInMoth }, daySuggestionFormat, dayFormatPresentation)
        node = Digit(node, 6, 0, 3, { it.day <= it.daysInMoth }, daySuggestionFormat, dayFormatPresentation)
        // The dash before the day depends on whether a year was typed.
        node = Separator(node, { "-" }, { it.year != -1 }, daySuggestionFormat, dayFormatPresentation, false)
        node = Digit(node, 5, 0, 9, DatePrefixIterableInitializeM1Closure, monthSuggestionFormat, monthFormatPresentation)
        val monthRoot = Digit(node, 4, 0, 1, null, monthSuggestionFormat, monthFormatPresentation)
        node = Separator(monthRoot, { "-" }, false, yearSuggestionFormat, yearFormatPresentation, false)
        node = Digit(node, 3, 0, 9, null, yearSuggestionFormat, yearFormatPresentation)
        node = Digit(node, 2, 0, 9, null, yearSuggestionFormat, yearFormatPresentation)
        node = Digit(node, 1, 0, 9, null, yearSuggestionFormat, yearFormatPresentation)
        node = Digit(node, 0, 0, 9, null, yearSuggestionFormat, yearFormatPresentation)

        // Example: for "2023", the month path dies on '2' (range 0 to 1), and the hour path
        // accepts "20" but then hits '2' where ':' is expected, so only the full-date path
        // survives.
        roots = arrayOf(node, monthRoot, hourRoot)
    }

    private inner class DatePrefixIterator: PrefixIterator<T> {

        private val dates = Array<DateLiteral?>(roots.size) { DateLiteral(roots[it]) }

        /**
         * Stops early once every path has died; the check runs before each character.
         */
        override fun move(step: CharIterable): Boolean {
            for (c in step) {
                if (!pathExists())
                    return false
                else
                    step(c)
            }
            return true
        }

        /**
         * Only literals whose current node reports itself final contribute; the sequences are
         * concatenated lazily across all live paths.
         */
        override fun getValues(predicate: IPredicate?): Sequence<T> {
            var result = emptySequence<T>()
            for (literal in dates) {
                if (literal != null && literal.node.isFinal(literal))
                    result += this@DatePrefixIterable.getValues(literal).filterWith(predicate)
            }
            return result
        }

        /**
         * Unlike getValues, every live literal contributes, so a partial prefix still yields
         * candidates.
         */
        override fun getDescendantValues(predicate: IPredicate?): Sequence<T> {
            var result = emptySequence<T>()
            for (literal in dates) {
                if (literal != null)
                    result += this@DatePrefixIterable.getDescendantValues(literal).filterWith(predicate)
            }
            return result
        }

        private fun pathExists() = dates.any { it != null }

        private fun step(c: Char) {
            for (i in 0..dates.size - 1) {
                dates[i]?.let { literal ->
                    var nextNode = literal.node.step(c, literal)
                    if (nextNode != null)
                        // A rejected character nulls the slot permanently, and later steps skip
                        // it.
                        dates[i]!!.node = nextNode
                    else
                        dates[i] = null
                }
            }
        }

    }
}
