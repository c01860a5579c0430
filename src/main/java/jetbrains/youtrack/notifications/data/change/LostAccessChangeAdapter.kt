/*
 * Base for adapters sent to a recipient who can no longer see the container: no events are
 * exposed, and hasEvent is answered from three subclass checks instead.
 */
package jetbrains.youtrack.notifications.data.change

import jetbrains.youtrack.api.notifications.EventNotificationAdapter
import jetbrains.youtrack.notifications.analyzer.EventMergeAccumulator

abstract class LostAccessChangeAdapter(mergeAccumulator: EventMergeAccumulator) : MergeBasedChangeAdapter(mergeAccumulator) {
    override val events: List<EventNotificationAdapter>
        get() = emptyList()

    /**
     * Only the names DELETED, PERMITTED and PROJECT can yield true, and any other name returns
     * false.
     */
    override fun hasEvent(categoryName: String): Boolean {
        return when (categoryName) {
            "DELETED" -> isContainerDeleted()
            "PERMITTED" -> isVisibilityUpdated()
            "PROJECT" -> isProjectChanged()
            else -> false
        }
    }

    abstract fun isContainerDeleted(): Boolean
    abstract fun isVisibilityUpdated(): Boolean
    abstract fun isProjectChanged(): Boolean
}
