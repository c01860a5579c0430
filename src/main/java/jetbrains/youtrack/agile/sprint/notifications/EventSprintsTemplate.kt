/*
 * Gives the "event_sprint.ftl" event template its event category.
 */
package jetbrains.youtrack.agile.sprint.notifications

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.api.notifications.EventComponentTemplateDescriptor
import org.springframework.stereotype.Component

@Component
class EventSprintsTemplate : EventComponentTemplateDescriptor("event_sprint.ftl")  {
    /**
     * Fetches the "sprintCategory" bean from ServiceLocator on every access and does not cache it.
     */
    override val eventCategory: EventCategory get() = ServiceLocator.getBean("sprintCategory") as EventCategory
}
