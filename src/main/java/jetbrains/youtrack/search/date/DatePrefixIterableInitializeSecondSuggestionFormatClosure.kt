/*
 * Gives the date pattern that matches the second presentation, quoting the time text as a literal.
 * A year of -1 drops yyyy-, and a day of -1 leaves only HH:mm:ss.
 */
package jetbrains.youtrack.search.date

internal class DatePrefixIterableInitializeSecondSuggestionFormatClosure(private val time:  () -> String) : (DateLiteral) -> String {
    override fun invoke(data: DateLiteral): String {
        return when {
            data.day != -1 -> {
                if (data.year != -1) {
                    "yyyy-MM-dd'" + time() + "'HH:mm:ss"
                } else {
                    "MM-dd'" + time() + "'HH:mm:ss"
                }
            }
            else -> {
                "HH:mm:ss"
            }
        }
    }
}
