/*
 * Top-level getter that fetches the article-created category bean by name from the service locator
 * on each read.
 */
@file:JvmName("ArticleCreatedCategoryKt")

package jetbrains.youtrack.article.event.category

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.events.EventCategory

val articleCreatedCategory: EventCategory
    get() {
      return ServiceLocator.getBean("articleCreatedCategory") as EventCategory
    }
