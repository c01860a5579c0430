/*
 * Returns the Spring bean named commentMentionCategory as an EventCategory, resolved through
 * ServiceLocator on each access.
 */
package jetbrains.youtrack.event.category.comment

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.events.EventCategory

val commentMentionCategory: EventCategory
    get() {
        return ServiceLocator.getBean("commentMentionCategory") as EventCategory
    }
