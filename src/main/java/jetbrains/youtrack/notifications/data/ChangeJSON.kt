/*
 * Exposes one notification change to templates. Timestamps come straight from the adapter. Events
 * are rebuilt on every read as EventJSON objects, and only AbstractEventNotificationAdapter events
 * are kept. Each event gets a converter that sends entity values, plain or XdEntity-wrapped,
 * through asEntityValueJson. Any other value becomes a ValueJSON that carries only the name.
 */
package jetbrains.youtrack.notifications.data

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.notifications.AbstractEventNotificationAdapter
import jetbrains.youtrack.api.notifications.NamedValue
import jetbrains.youtrack.notifications.data.change.NotificationChangeAdapter
import kotlinx.dnq.XdEntity

class ChangeJSON(
    private val adapter: NotificationChangeAdapter,
    private val asEntityValueJson: (namedValue: NamedValue<*>, name: String, entity: Entity) -> Value
) {
    val startTimestamp: Long get() = adapter.startTimestamp
    val endTimestamp: Long get() = adapter.endTimestamp
    val humanReadableTimeStamp: String get() = adapter.`when`

    val events: List<EventJSON>
        get() = adapter.events.filterIsInstance<AbstractEventNotificationAdapter<*>>().map { event ->
            EventJSON(event) { namedValue ->
                val value = namedValue.value
                // A null name becomes an empty string.
                val name = namedValue.name ?: ""

                when (value) {
                    is Entity -> asEntityValueJson(namedValue, name, value)
                    is XdEntity -> asEntityValueJson(namedValue, name, value.entity)
                    else -> ValueJSON(name)
                }
            }
        }


}
