/*
 * Looks up the visibility category bean by Spring's default name on each access and keeps no
 * cached value.
 */
@file:JvmName("ArticleVisibilityCategoryKt")

package jetbrains.youtrack.article.event.category

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.events.EventCategory

val articleVisibilityCategory: EventCategory get() = ServiceLocator.getBean("articleVisibilityCategory") as EventCategory
