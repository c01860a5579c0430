/*
 * Always gives the yyyy-MM pattern and ignores the literal.
 */
package jetbrains.youtrack.search.date

internal object DatePrefixIterableInitializeYearSuggestionFormatClosure : (DateLiteral) -> String {
    override fun invoke(data: DateLiteral): String {
        return "yyyy-MM"
    }
}
