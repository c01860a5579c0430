/*
 * Looks up commentTextCategory, Spring's default bean name for CommentTextCategory, through
 * ServiceLocator on each read.
 */
package jetbrains.youtrack.event.category.comment

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.events.EventCategory

val commentTextCategory: EventCategory
    get() {
        return ServiceLocator.getBean("commentTextCategory") as EventCategory
    }
