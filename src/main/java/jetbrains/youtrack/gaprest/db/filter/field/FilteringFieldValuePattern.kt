package jetbrains.youtrack.gaprest.db.filter.field

import jetbrains.gap.filter.query.context.NameOption

/**
 * The values that a case of a filtering field accepts: placeholder names them for the user,
 * matcher says whether a value fits and what it stands for, suggest offers values for a prefix.
 */
interface FilteringFieldValuePattern<Value> {
    val placeholder: String

    fun matcher(value: String?): FilteringFieldValueMatcher<Value>

    fun suggest(prefix: String): Sequence<NameOption>
}
