/*
 * Builds month-level display text: year-month when the year is set, otherwise month-day.
 */
package jetbrains.youtrack.search.date

internal class DatePrefixIterableInitializeMonthFormatPresentationClosure(private val year: () -> String,
                          private val month: () -> String,
                          private val day: () -> String) : (DateLiteral) -> String {
    override fun invoke(data: DateLiteral): String {
        return when {
            data.year != -1 -> {
                year() + "-" + month()
            }
            else -> {
                // This branch switches to month-day rather than month alone, which pairs with the
                // MM-dd pattern.
                month() + "-" + day()
            }
        }
    }
}
