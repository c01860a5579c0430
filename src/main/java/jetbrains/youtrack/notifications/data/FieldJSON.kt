/*
 * JSON view of a NotificationFieldAdapter that forwards name, value, colors, multiplicity and type
 * on each access, exposing isMultiValue as multiValue.
 */
package jetbrains.youtrack.notifications.data

import jetbrains.youtrack.api.notifications.NotificationFieldAdapter

class FieldJSON(private val adapter: NotificationFieldAdapter) {
    val name get() = adapter.name
    val value get() = adapter.value
    val backgroundColor get() = adapter.backgroundColor
    val foregroundColor get() = adapter.foregroundColor
    val multiValue get() = adapter.isMultiValue
    val type get() = adapter.type
}
