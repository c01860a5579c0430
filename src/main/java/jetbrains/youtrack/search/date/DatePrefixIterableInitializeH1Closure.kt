/*
 * Accepts a date literal only when its hour lies in 0 through 23.
 */
package jetbrains.youtrack.search.date

internal object DatePrefixIterableInitializeH1Closure : (DateLiteral) -> Boolean {
    override fun invoke(data: DateLiteral): Boolean {
        return data.hour in 0..23
    }
}
