/*
 * Adds a separate, nullable comparable raw value to NamedValue, returned by getRawValue.
 */
package jetbrains.youtrack.api.notifications

class NamedComparableValue<T>(value: T, name: String, private val rawValue: Comparable<*>?) :
    NamedValue<T>(value, name) {
    fun getRawValue(): Comparable<*>? {
        return rawValue
    }
}
