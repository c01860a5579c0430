/*
 * A state for reading a date literal character by character: step returns the next state or null,
 * and the suggestion pattern and format text are computed from the literal.
 */
package jetbrains.youtrack.search.date

abstract class DateNode(private val suggestionFormat: (DateLiteral) -> String, private val formatPresentation: (DateLiteral) -> String, val isTime: Boolean) {
    abstract fun step(c: Char, date: DateLiteral): DateNode?
    fun getSuggestionFormat(d: DateLiteral): String {
        return suggestionFormat(d)
    }

    fun getFormatPresentation(d: DateLiteral): String {
        return formatPresentation(d)
    }

    open fun isFinal(data: DateLiteral): Boolean {
        return false
    }
}
