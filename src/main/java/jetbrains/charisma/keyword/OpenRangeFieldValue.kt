package jetbrains.charisma.keyword

import jetbrains.charisma.parser.filter.AbstractFieldValue
import jetbrains.youtrack.api.parser.LocalContext
import jetbrains.youtrack.api.parser.Suggestion
import jetbrains.youtrack.api.parser.SuggestionType

/**
 * The open end of a range, typed as "*": "votes: 5 .. *" has no upper bound. Alone it matches
 * the issues that have any value of the field.
 */
class OpenRangeFieldValue<T> : AbstractFieldValue<T> {
    override val name: String
        get() = OPEN_END

    override fun getSuggestion(context: LocalContext, matching: String, completionStart: Int, completionEnd: Int): Suggestion? =
            Suggestion(OPEN_END, null, completionStart, completionEnd, 0, minOf(OPEN_END.length, matching.length), SuggestionType.CATEGORY_VALUE)

    override fun toString(): String = OPEN_END

    companion object {
        const val OPEN_END = "*"
    }
}
