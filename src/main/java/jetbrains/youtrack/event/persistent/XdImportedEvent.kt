/*
 * Persistent issue event for events that come from import, stored under its own entity type name.
 * Its factory passes the shared event fields to XdAbstractEvent.new, whose block creates the
 * entity through this companion's new().
 */
package jetbrains.youtrack.event.persistent

import jetbrains.charisma.event.InMemoryEventType
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.annotations.ApiClass
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.XdNaturalEntityType

@ApiClass
class XdImportedEvent(entity: Entity) : XdIssueEvent(entity) {
    companion object : XdNaturalEntityType<XdImportedEvent>("ImportedPersistentEvent", LegacyStoreContainer) {
        fun new(target: Entity, author: XdUser, type: InMemoryEventType, timestamp: Long, memberName: String?): XdImportedEvent {
            return XdAbstractEvent.new(target, author, type, timestamp, memberName) {
                new()
            }
        }
    }
}
