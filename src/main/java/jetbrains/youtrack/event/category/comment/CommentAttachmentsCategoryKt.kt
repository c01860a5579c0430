/*
 * Exposes the Spring bean named commentAttachmentsCategory as an EventCategory, looked up through
 * ServiceLocator on every read.
 */
package jetbrains.youtrack.event.category.comment

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.events.EventCategory

val commentAttachmentsCategory: EventCategory
    get() {
        return ServiceLocator.getBean("commentAttachmentsCategory") as EventCategory
    }
