/*
 * Resolves the bean named commentReactionCategory, declared explicitly on CommentReactionCategory,
 * through ServiceLocator on each read.
 */
package jetbrains.youtrack.event.category.comment

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.events.EventCategory

val commentReactionCategory: EventCategory
    get() {
        return ServiceLocator.getBean("commentReactionCategory") as EventCategory
    }
