/*
 * Reports a change to a child entity as an UPDATE event on its parent. collectEventData takes the
 * child, asks the subclass for the parent and the field name, and gathers the child's field
 * changes. It wraps those changes as scalar or vector aggregation data under that field. If there
 * are no field changes, it returns an empty sequence.
 */
package jetbrains.jetpass.userManagement.persistence.event

import jetbrains.exodus.database.TransientEntityChange
import jetbrains.jetpass.userManagement.persistence.dnq.XdUUIDObject
import jetbrains.jetpass.userManagement.persistence.dnq.event.XdEventType
import jetbrains.jetpass.userManagement.persistence.event.change.AggregationChangeData
import jetbrains.jetpass.userManagement.persistence.event.change.EventData
import jetbrains.jetpass.userManagement.persistence.event.change.FieldChangeData
import kotlinx.dnq.XdEntity

abstract class AggregationEventHandler<Parent : XdUUIDObject, Child : XdEntity> : EventHandler() {

    abstract fun isFieldScalar(): Boolean

    abstract fun getFieldName(child: Child): String

    abstract fun getParent(child: Child): Parent

    override fun collectEventData(
        change: TransientEntityChange,
        collector: ChangesCollector
    ): Sequence<EventData> {
        // On REMOVE this reads the snapshot, so the parent can still be reached from a deleted
        // child.
        val target = change.getTarget<Child>()

        val parent: Parent = getParent(target)

        val fieldName = getFieldName(target)
        val childFieldChanges = getFieldChanges(collector, change)

        return when {
            childFieldChanges.isNotEmpty() -> {
                val parentFieldChange = when (isFieldScalar()) {
                    true -> AggregationChangeData.scalar(fieldName, target, childFieldChanges)
                    false -> AggregationChangeData.vector(fieldName, target, childFieldChanges)
                }
                sequenceOf(EventData(XdEventType.UPDATE, parent, listOf(parentFieldChange)))
            }
            else -> emptySequence()
        }
    }

    /**
     * Open so that subclasses can add extra changes; the handler's ignoredFields are handed to the
     * collector for exclusion.
     */
    protected open fun getFieldChanges(
        collector: ChangesCollector,
        change: TransientEntityChange
    ): List<FieldChangeData> = collector.getFieldChanges(change, ignoredFields)
}
