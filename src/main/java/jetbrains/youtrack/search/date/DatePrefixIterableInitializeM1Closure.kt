/*
 * Accepts a date literal only when its month lies in 1 through 12.
 */
package jetbrains.youtrack.search.date

internal object DatePrefixIterableInitializeM1Closure : (DateLiteral) -> Boolean {
    override fun invoke(data: DateLiteral): Boolean {
        return data.month in 1..12
    }
}
