package jetbrains.youtrack.gaprest.db.filter.field

import jetbrains.gap.filter.query.context.NameOption

/**
 * One case of a filtering field: which values it accepts, the values it suggests for a prefix, and
 * what a value selects.
 */
interface FilteringFieldValue<E> {
    fun isValid(value: String?): Boolean

    fun suggest(prefix: String): Sequence<NameOption>

    /**
     * The elements that the value selects; null when the value is not one of this case.
     */
    fun filter(value: String): Iterable<E>?
}
