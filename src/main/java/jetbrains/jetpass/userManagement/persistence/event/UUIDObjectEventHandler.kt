/*
 * Turns a change of an XdUUIDObject entity into at most one event: the collector's field diff,
 * minus ignoredFields, becomes an EventData carrying the mapped event type and the changed entity.
 * Subclasses reuse collectEventData and the type mapping, and may narrow isApplicable.
 */
package jetbrains.jetpass.userManagement.persistence.event

import jetbrains.exodus.database.EntityChangeType
import jetbrains.exodus.database.TransientEntityChange
import jetbrains.jetpass.userManagement.persistence.dnq.XdUUIDObject
import jetbrains.jetpass.userManagement.persistence.dnq.event.XdEventType
import jetbrains.jetpass.userManagement.persistence.event.change.EventData
import kotlin.sequences.Sequence
import kotlin.sequences.emptySequence
import kotlin.sequences.sequenceOf
import kotlinx.dnq.XdEntity
import kotlinx.dnq.toXd

open class UUIDObjectEventHandler: EventHandler() {
    override fun isApplicable(change: TransientEntityChange): Boolean {
        val entity = change.snapshotEntity.toXd<XdEntity>()
        // Entities that provide their own handler are left to it
        return entity is XdUUIDObject && entity !is CustomEventHandlerProvider<*>
    }

    override fun collectEventData(
        change: TransientEntityChange,
        collector: ChangesCollector
    ): Sequence<EventData> {
        // If every changed field is ignored, the list is empty and no event is emitted.
        val fields = collector.getFieldChanges(change, ignoredFields)
        return if (fields.isNotEmpty()) {
            // The target cast assumes the type that isApplicable checked on the snapshot.
            sequenceOf(
                EventData(
                    change.changeType.asEventType(),
                    change.target as XdUUIDObject,
                    fields
                )
            )
        } else {
            emptySequence()
        }
    }

    /**
     * Maps ADD, UPDATE and REMOVE to CREATE, UPDATE and REMOVE; any other change type throws.
     */
    protected fun EntityChangeType.asEventType() =
        when (this) {
            EntityChangeType.ADD -> XdEventType.CREATE
            EntityChangeType.UPDATE -> XdEventType.UPDATE
            EntityChangeType.REMOVE -> XdEventType.REMOVE
            else -> throw IllegalArgumentException("Unknown change type")
        }
}
