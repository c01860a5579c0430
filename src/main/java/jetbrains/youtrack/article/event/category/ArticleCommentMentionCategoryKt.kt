@file:JvmName("ArticleCommentMentionCategoryKt")

package jetbrains.youtrack.article.event.category

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.events.EventCategory

/**
 * Looked up by the default bean name of ArticleCommentMentionCategory on each read.
 */
val articleCommentMentionCategory: EventCategory get() = ServiceLocator.getBean("articleCommentMentionCategory") as EventCategory
