/*
 * Gives the date pattern that matches the minute presentation. The time text is wrapped in single
 * quotes so the pattern reads it as literal characters.
 */
package jetbrains.youtrack.search.date

internal class DatePrefixIterableInitializeMinuteSuggestionFormatClosure(private val time:  () -> String) : (DateLiteral) -> String {
    override fun invoke(data: DateLiteral): String {
        return when {
            data.day != -1 -> {
                // A year of -1 drops the yyyy- part, and a day of -1 leaves only HH:mm.
                if (data.year != -1) {
                    "yyyy-MM-dd'" + time() + "'HH:mm"
                } else {
                    "MM-dd'" + time() + "'HH:mm"
                }
            }
            else -> {
                "HH:mm"
            }
        }
    }
}
