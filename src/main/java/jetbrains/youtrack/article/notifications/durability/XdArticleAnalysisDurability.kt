/*
 * Keeps the singleton record that tracks how far analysis of article events has gone. It ties the
 * generic merge-durability logic to article real events: it queries those marked processed, reads
 * the highest event id and converts local ids into entity ids. It hands out the article cache of
 * analyzed events through the service-locator property.
 */
package jetbrains.youtrack.article.notifications.durability

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.article.event.XdArticleRealEvent
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.notifications.durability.AnalyzedEventsCache
import jetbrains.youtrack.notifications.persistence.XdEventMergeDurability
import jetbrains.youtrack.notifications.persistence.lastId
import jetbrains.youtrack.notifications.persistence.processed
import jetbrains.youtrack.notifications.persistence.toXdId
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import kotlinx.dnq.singleton.XdSingletonEntityType
import mu.KLoggable
import mu.KLogger

class XdArticleAnalysisDurability(entity: Entity) : XdEventMergeDurability(entity) {
    companion object : XdSingletonEntityType<XdArticleAnalysisDurability>("ArticleAnalysisDurability", LegacyStoreContainer), KLoggable {
        override val logger: KLogger = logger()

        override fun XdArticleAnalysisDurability.initSingleton() {
            // Runs only when the singleton is first created, and stores the last event id at that
            // moment as the epochal event id.
            epochalEventId = lastEventId
        }
    }

    override val title: String get() {
        return "AAD"
    }

    override val processedEvents: Sequence<XdArticleRealEvent> get() {
        // Selects events whose processed flag is true and returns them as a lazy sequence over the
        // query.
        return XdArticleRealEvent.query(XdAbstractEvent::processed eq true).asSequence()
    }

    override val lastEventId: Long get() {
        return XdArticleRealEvent.lastId
    }

    override fun toXdId(localId: Long): String {
        return XdArticleRealEvent.toXdId(localId)
    }

    override fun getAnalyzedEventsCache(): AnalyzedEventsCache {
        // Resolves the cache through the service locator on each call.
        return analyzedArticleEventsCache
    }
}
