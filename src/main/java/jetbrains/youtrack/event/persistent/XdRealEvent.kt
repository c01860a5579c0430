/*
 * Persistent issue event stored as PersistentEvent, the real counterpart of XdImportedEvent. Its
 * factory likewise passes the shared fields to XdAbstractEvent.new and creates the entity in the
 * block.
 */
package jetbrains.youtrack.event.persistent

import jetbrains.charisma.event.InMemoryEventType
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.XdNaturalEntityType

class XdRealEvent(entity: Entity) : XdIssueEvent(entity) {

    companion object : XdNaturalEntityType<XdRealEvent>("PersistentEvent", LegacyStoreContainer) {
        fun new(target: Entity, author: XdUser, type: InMemoryEventType, timestamp: Long, memberName: String?): XdRealEvent {
            return XdAbstractEvent.new(target, author, type, timestamp, memberName) {
                new()
            }
        }
    }
}
