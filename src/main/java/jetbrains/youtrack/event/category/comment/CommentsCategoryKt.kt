/*
 * Gives other code a property that fetches the comments category bean.
 */
@file:JvmName("CommentsCategoryKt")

package jetbrains.youtrack.event.category.comment

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.events.EventCategory

/**
 * Resolves the bean on each read, so it only works once the Spring context is up.
 */
val commentsCategory: EventCategory get() = ServiceLocator.getBean("commentsCategory") as EventCategory
