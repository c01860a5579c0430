/*
 * Records an entity's current property and blob values when constructed, then rewinds events one
 * at a time by handing each to the snapshot for the changed member. Events aimed at another entity
 * go to a nested EntitySnapshot for that target, which is created on first use and kept. Link and
 * existence state is only tracked once a matching event arrives. After rolling events back,
 * callers read the rewound state through getProp and getLink, and any event that no snapshot
 * handles comes back as a CorruptedEvent.
 */
package jetbrains.youtrack.event.rollback.snapshot

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.XdEventType
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.event.persistent.changeHandler
import jetbrains.youtrack.event.rollback.BlobSnapshot
import jetbrains.youtrack.event.rollback.CorruptedEvent
import jetbrains.youtrack.event.rollback.LinkSnapshot
import jetbrains.youtrack.event.rollback.PropSnapshot
import jetbrains.youtrack.event.rollback.Snapshot
import jetbrains.youtrack.gaprest.transientEntityStore
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asQuery
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.session

class EntitySnapshot(val entity: Entity) : Snapshot {
    private val propsSnapshots = mutableMapOf<String, PropSnapshot>()
    private val blobsSnapshots = mutableMapOf<String, BlobSnapshot>()
    private val linksSnapshots = mutableMapOf<String, LinkSnapshot>()
    private val secondaryEntitiesSnapshots = mutableMapOf<Entity, Snapshot>()
    private var existenceSnapshot = EntityExistenceSnapshot()

    init {
        // Construction fails with an IllegalStateException when the entity type has no change
        // handler, so every EntitySnapshot has its members filtered by one.
        val handler = entity.changeHandler() ?: error("can't find change handler for ${entity.type}")
        // Ignored and stub-change members are never captured, so getProp returns null for them.
        entity.propertyNames.forEach { propName ->
            if (!(handler.isPropertyIgnored(propName) || handler.isStubChange(propName))) {
                propsSnapshots[propName] = PropSnapshot(entity, propName)
            }
        }
        entity.blobNames.forEach { blobName ->
            if (!(handler.isPropertyIgnored(blobName) || handler.isStubChange(blobName))) {
                blobsSnapshots[blobName] = BlobSnapshot(entity, blobName)
            }
        }
    }

    override fun rollback(event: XdAbstractEvent): Event {
        val target = event.target
        val snapshot: Snapshot? =
                if (target != this.entity)
                    // Keyed by entity, so later events for the same target reuse the snapshot
                    // built from that target's state at its first event.
                    secondaryEntitiesSnapshots.getOrPut(target, defaultValue = { EntitySnapshot(target) })
                else {
                    val memberName = event.memberName
                    when (event.type) {
                        // One existence snapshot handles both ADD and REMOVE, so it sees them in
                        // rollback order.
                        XdEventType.ADD, XdEventType.REMOVE -> existenceSnapshot
                        // Blobs are checked before properties; a property absent from the initial
                        // capture gets a fresh snapshot set to null before this event is applied,
                        // and a null memberName throws here.
                        XdEventType.MODIFY_PROPERTY ->
                            blobsSnapshots[memberName!!]
                                    ?: propsSnapshots.getOrPut(memberName, { PropSnapshot(target, memberName).apply { setValue(null) } })
                        // Link snapshots exist only for links that had at least one MODIFY_LINK
                        // event.
                        XdEventType.MODIFY_LINK ->
                            linksSnapshots.getOrPut(memberName!!, { LinkSnapshot(target, memberName) })
                        else -> {
                            // Any other event type gets no snapshot and ends as a CorruptedEvent
                            // below.
                            null
                        }
                    }
                }
        // A null result, from a missing snapshot or from its own rollback, is wrapped as
        // CorruptedEvent.
        return snapshot?.rollback(event) ?: CorruptedEvent(event)
    }


    /**
     * A captured property wins over a blob of the same name; returns null if neither was captured.
     */
    fun getProp(propName: String): Comparable<*>? {
        return propsSnapshots[propName]?.propertyValue
                ?: blobsSnapshots[propName]?.blobStringValue
    }

    /**
     * Stored link ids are resolved through the current session; a link with no rolled-back events
     * yields an empty query.
     */
    fun <T : XdEntity> getLink(linkName: String, entityType: XdEntityType<out T>): XdQuery<T> {
        val session = transientEntityStore.session
        return linksSnapshots[linkName]?.linkValue?.map { session.getEntity(it) }
                ?.asQuery(entityType) ?: emptyQuery(entityType)
    }
}
