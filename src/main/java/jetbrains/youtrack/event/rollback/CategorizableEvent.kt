/*
 * Base event with no parent whose category is computed once, on first access, by the
 * eventCategorizer bean from the service locator, then reused.
 */
package jetbrains.youtrack.event.rollback

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.event.category.EventCategorizer

abstract class CategorizableEvent : Event {
    override val parent: Event? get() = null
    private val lazyCategory: EventCategory by lazy {
        (ServiceLocator.getBean("eventCategorizer") as EventCategorizer).getCategory(this)
    }

    override val category: EventCategory get() = lazyCategory
}
