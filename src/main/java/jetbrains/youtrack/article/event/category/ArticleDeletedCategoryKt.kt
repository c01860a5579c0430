/*
 * Top-level getter that fetches the article-deleted category bean by name from the service locator
 * on each read.
 */
@file:JvmName("ArticleDeletedCategoryKt")

package jetbrains.youtrack.article.event.category

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.events.EventCategory

val articleDeletedCategory: EventCategory
    get() {
      return ServiceLocator.getBean("articleDeletedCategory") as EventCategory
    }
