/*
 * Defines the durability job for article event analysis. It binds the generic analysis job to
 * article real events and to the article analysis durability singleton.
 */
package jetbrains.youtrack.article.notifications.durability

import jetbrains.youtrack.article.event.XdArticleRealEvent
import jetbrains.youtrack.notifications.durability.AnalysisDurabilityJob
import jetbrains.youtrack.notifications.persistence.XdEventMergeDurability
import kotlinx.dnq.XdEntityType

class ArticleAnalysisDurabilityJob(id: Long) : AnalysisDurabilityJob<XdArticleRealEvent>(id) {
    override fun getXdEventType(): XdEntityType<XdArticleRealEvent> = XdArticleRealEvent
    /**
     * Fetches the singleton again on each call instead of caching it.
     */
    override fun getMergeDurability(): XdEventMergeDurability = XdArticleAnalysisDurability.get()
}
