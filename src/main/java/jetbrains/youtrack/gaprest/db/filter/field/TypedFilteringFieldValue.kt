/*
 * Adapts a typed value pattern to string-based filtering: checks and suggestions go straight to
 * the pattern, and filterFn runs only on fully matched text.
 */
package jetbrains.youtrack.gaprest.db.filter.field

import jetbrains.gap.filter.query.context.NameOption

class TypedFilteringFieldValue<E, Value>(val pattern: FilteringFieldValuePattern<Value>, val filterFn: (Value) -> Iterable<E>) : FilteringFieldValue<E> {
    override fun isValid(value: String?): Boolean {
        return pattern.matcher(value).matches
    }

    override fun suggest(prefix: String): Sequence<NameOption> {
        return pattern.suggest(prefix)
    }

    override fun filter(value: String): Iterable<E>? {
        val matcher = pattern.matcher(value)
        // Returns null rather than an empty iterable when the text does not match, so callers can
        // tell a bad value from one with no results.
        return if (matcher.matches) filterFn(matcher.value) else null
    }
}
