/*
 * Builds year-level display text as year-month. The literal is ignored, so its fields never change
 * the output.
 */
package jetbrains.youtrack.search.date

internal class DatePrefixIterableInitializeYearFormatPresentationClosure(private val year: () -> String,
                             private val month: () -> String) : (DateLiteral) -> String {
    override fun invoke(data: DateLiteral): String {
        return year() + "-" + month()
    }
}
