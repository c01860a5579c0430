/*
 * Exposes the article cache of analyzed events through a top-level property that looks up the bean
 * by name in the service locator on every access.
 */
@file:JvmName("ArticleAnalyzedEventsCacheKt")

package jetbrains.youtrack.article.notifications.durability

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.notifications.durability.AnalyzedEventsCache

val analyzedArticleEventsCache: AnalyzedEventsCache
    get() = ServiceLocator.getBean("analyzedArticleEventsCache") as AnalyzedEventsCache
