/*
 * Persistent entity type for imported article events, marked with ApiClass. The companion's new
 * overload passes target, author, type, timestamp and member name to XdAbstractEvent.new. The
 * parameterless new() goes in as the block that creates the entity, so the result is an
 * XdArticleImportedEvent.
 */
package jetbrains.youtrack.article.event

import jetbrains.charisma.event.InMemoryEventType
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.annotations.ApiClass
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import kotlinx.dnq.XdNaturalEntityType

@ApiClass
class XdArticleImportedEvent(entity: Entity) : XdArticleEvent(entity) {

    companion object : XdNaturalEntityType<XdArticleImportedEvent>("ArticleImportedEvent", LegacyStoreContainer) {

        fun new(target: Entity,
                author: XdUser,
                type: InMemoryEventType,
                timestamp: Long,
                memberName: String?): XdArticleImportedEvent {
            return XdAbstractEvent.new(target, author, type, timestamp, memberName) { new() }
        }
    }
}
