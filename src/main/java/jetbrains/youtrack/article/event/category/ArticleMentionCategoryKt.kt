/*
 * Resolves the bean by Spring's default name, which is the class name ArticleMentionCategory with
 * its first letter lowercased.
 */
@file:JvmName("ArticleMentionCategoryKt")

package jetbrains.youtrack.article.event.category

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.events.EventCategory

val articleMentionCategory: EventCategory get() = ServiceLocator.getBean("articleMentionCategory") as EventCategory
