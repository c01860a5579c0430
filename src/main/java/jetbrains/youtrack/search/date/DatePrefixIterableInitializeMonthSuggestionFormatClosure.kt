/*
 * Gives the pattern for month-level input: yyyy-MM when a year is present, and MM-dd when the year
 * is -1.
 */
package jetbrains.youtrack.search.date

internal object DatePrefixIterableInitializeMonthSuggestionFormatClosure : (DateLiteral) -> String {
    override fun invoke(data: DateLiteral): String {
        return when {
            data.year != -1 -> "yyyy-MM"
            else -> "MM-dd"
        }
    }
}
