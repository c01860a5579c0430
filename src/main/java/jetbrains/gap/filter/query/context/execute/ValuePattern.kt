package jetbrains.gap.filter.query.context.execute

import jetbrains.gap.filter.query.context.NameOption

/**
 * The values that a field of a filter query accepts: placeholder and description tell the user
 * what to write, matcher says whether a value fits and what it stands for, suggest offers values
 * that start with the typed text.
 */
interface ValuePattern<T> {
    val placeholder: String
    val description: String
    val isHidden: Boolean

    fun matcher(value: String): ValueMatcher<T>

    fun suggest(matchedText: String): Iterable<NameOption>
}
