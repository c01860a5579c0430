/*
 * Wraps the time-text provider as a no-argument function, calling it on every invocation.
 */
package jetbrains.youtrack.search.date

internal class DatePrefixIterableInitializeTClosure(private val time: () -> String) : () -> String {
    override fun invoke(): String {
        return time()
    }
}
