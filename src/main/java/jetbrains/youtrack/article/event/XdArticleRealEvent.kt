/*
 * Persistent entity type for real article events, stored as ArticleRealEvent. Its companion's new
 * overload forwards the event fields to XdAbstractEvent.new and supplies the parameterless new()
 * to create the XdArticleRealEvent entity.
 */
package jetbrains.youtrack.article.event

import jetbrains.charisma.event.InMemoryEventType
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import kotlinx.dnq.XdNaturalEntityType

class XdArticleRealEvent(entity: Entity) : XdArticleEvent(entity) {

    companion object : XdNaturalEntityType<XdArticleRealEvent>("ArticleRealEvent", LegacyStoreContainer) {

        fun new(target: Entity,
                author: XdUser,
                type: InMemoryEventType,
                timestamp: Long,
                memberName: String?): XdArticleRealEvent {
            return XdAbstractEvent.new(target, author, type, timestamp, memberName) { new() }
        }
    }
}
