/*
 * Pairs a value with an optional display name; open for subclassing.
 */
package jetbrains.youtrack.api.notifications

open class NamedValue<T>(val value: T, val name: String?)
