package jetbrains.youtrack.event.gaprest.impl

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.event.security.ProxyEventAdapter
import jetbrains.youtrack.event.source.eventMergeSource
import jetbrains.youtrack.event.source.filterAccessible
import jetbrains.youtrack.persistent.security.perRequestSecurityCache

/**
 * The activity items of one issue or article (the container), in the order and time interval the
 * request asks for.
 */
class ContainerActivitiesResource(private val container: Entity) : AbstractActivitiesResource() {

    override val events: Sequence<Event>
        get() = eventMergeSource.getSourceProxyEvents(extractEventSelector(container), extractReverseParam()).filterAccessible()

    override val takeFromEffectiveSources: Boolean
        get() = true

    override fun canAccess(event: Event): Boolean = (event as ProxyEventAdapter).isAccessible(perRequestSecurityCache)
}
