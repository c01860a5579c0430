/*
 * Looks up the project category bean by Spring's default name on every access and types it only as
 * EventCategory.
 */
@file:JvmName("ArticleProjectCategoryKt")

package jetbrains.youtrack.article.event.category

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.events.EventCategory

val articleProjectCategory: EventCategory get() = ServiceLocator.getBean("articleProjectCategory") as EventCategory
