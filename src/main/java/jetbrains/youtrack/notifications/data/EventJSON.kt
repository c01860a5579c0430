/*
 * Presents an event notification adapter as a JSON-shaped object, reading each property from the
 * adapter on every access. Added and removed values pass through the supplied asValueJson
 * converter, and null entries stay null in the resulting lists.
 */
package jetbrains.youtrack.notifications.data

import jetbrains.youtrack.api.notifications.AbstractEventNotificationAdapter
import jetbrains.youtrack.api.notifications.NamedValue

class EventJSON(private val adapter: AbstractEventNotificationAdapter<*>, private val asValueJson: (NamedValue<*>) -> Value) {
    val name get() = adapter.name
    val entityId get() = adapter.event.target.id.toString()
    val multiValue get() = adapter.isMultiValue

    val addedValues get() = adapter.addedPresentation.map { it?.let { value -> asValueJson(value) } }
    val removedValues get() = adapter.removedPresentation.map { it?.let { value -> asValueJson(value) } }
    val category get() = adapter.category
}
