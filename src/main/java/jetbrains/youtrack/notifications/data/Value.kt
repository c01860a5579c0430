/*
 * Common shape for notification values; type names the variant, e.g. "sprint" or "work".
 */
package jetbrains.youtrack.notifications.data

interface Value {

    val type: String
}
