/*
 * Base class for handlers that turn one transient entity change into event data. handle builds a
 * new ChangesCollector for each call and delegates the work to collectEventData.
 */
package jetbrains.jetpass.userManagement.persistence.event

import jetbrains.exodus.database.TransientEntityChange
import jetbrains.jetpass.userManagement.persistence.event.change.EventData

abstract class EventHandler {

    /**
     * Field names the collector should skip; the list is empty unless it is set before handle is
     * called.
     */
    var ignoredFields = emptyList<String>()

    abstract fun isApplicable(change: TransientEntityChange): Boolean

    fun handle(change: TransientEntityChange, typeDescriptorManager: EventTypeDescriptorManager) =
        collectEventData(change, ChangesCollector(typeDescriptorManager))

    protected abstract fun collectEventData(
        change: TransientEntityChange,
        collector: ChangesCollector
    ): Sequence<EventData>
}
