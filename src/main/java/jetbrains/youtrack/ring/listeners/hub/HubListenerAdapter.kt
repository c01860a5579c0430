package jetbrains.youtrack.ring.listeners.hub

import jetbrains.jetpass.api.IdItem
import jetbrains.jetpass.api.event.Event
import jetbrains.jetpass.dao.api.Listener

/**
 * A Hub DAO listener that ignores every event; subclasses override the callbacks they need.
 */
abstract class HubListenerAdapter<T : IdItem> : Listener<T> {
    override fun added(event: Event) {}

    override fun removed(event: Event) {}

    override fun updated(event: Event) {}
}
