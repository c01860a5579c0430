package jetbrains.youtrack.event.gaprest.impl

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.rest.RestPublic

/**
 * A change of a plain value (a summary, a number of votes...): the value before and after.
 */
@RestPublic
@Suppress("UNCHECKED_CAST")
open class SimpleValueActivityItem<T>(event: Event? = null) : SingleValueActivityItem<T>(event) {
    override val removed: T?
        get() = event.oldPropertyValue as T?

    override val added: T?
        get() = event.newPropertyValue as T?
}
