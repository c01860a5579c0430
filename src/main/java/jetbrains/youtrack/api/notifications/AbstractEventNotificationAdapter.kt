/*
 * Wraps an event for notifications. The event and its category come straight from the wrapped
 * event, and the category name defaults to that category's name. Subclasses supply the
 * presentation text plus either single old/new values or added/removed collections.
 */
package jetbrains.youtrack.api.notifications

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory

abstract class AbstractEventNotificationAdapter<T>(protected val _event: Event) : EventNotificationAdapter {

    override val adaptedEventCategory: EventCategory
        get() = _event.category

    open val category: String
        get() = adaptedEventCategory.name

    abstract val presentation: String

    override val event: Event
        get() = _event

    /**
     * Tells callers which of the two value shapes below the subclass fills in.
     */
    abstract val isMultiValue: Boolean

    abstract val oldValue: T?

    abstract val newValue: T?

    abstract val removedValues: Iterable<T>?

    abstract val addedValues: Iterable<T>?

    abstract val removedPresentation: List<NamedValue<*>>

    abstract val addedPresentation: List<NamedValue<*>>
}
