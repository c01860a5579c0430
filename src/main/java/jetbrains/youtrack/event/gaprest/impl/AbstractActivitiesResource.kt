package jetbrains.youtrack.event.gaprest.impl

import jetbrains.gap.resource.components.SequenceGetter
import jetbrains.gap.resource.components.impl.delegate.SingleValueWithSubResources
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.event.gaprest.ActivityItem

/**
 * The activity items of a stream of events (paged by $skip and $top): each event the reader may
 * see, as the activity item of its category.
 */
abstract class AbstractActivitiesResource : SequenceGetter<ActivityItem>, ActivityParamExtractable, ActivityWrappable {

    abstract val events: Sequence<Event>

    /**
     * Whether the events come from the effective sources (the changes as they stand, imported and
     * real history merged) rather than as stored.
     */
    open val takeFromEffectiveSources: Boolean
        get() = false

    open fun canAccess(event: Event): Boolean = true

    override fun getAll(): Sequence<ActivityItem> = events.filter { canAccess(it) }.map { wrapEvent(it) }

    override fun getElementResource(element: ActivityItem): Any = SingleValueWithSubResources(element)
}
