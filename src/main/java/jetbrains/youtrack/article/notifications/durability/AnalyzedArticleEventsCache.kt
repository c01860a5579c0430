/*
 * Registers the article cache of analyzed events as a named, local-scoped bean so that lookups by
 * name find it.
 */
package jetbrains.youtrack.article.notifications.durability

import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.notifications.durability.AnalyzedEventsCache
import org.springframework.stereotype.Component

@LocalScoped
@Component("analyzedArticleEventsCache")
class AnalyzedArticleEventsCache : AnalyzedEventsCache()
