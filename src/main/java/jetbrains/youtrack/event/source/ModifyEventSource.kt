/*
 * Base for event sources that read stored modification events of type xdEventType and rebuild them
 * in memory through the event rollback service. match decides whether a selector concerns this
 * source. getEvents loads the matching stored events with getXdEvents and hands them to the
 * rollback service along with the effective category set. Subclasses supply containerType, which
 * is used both to check the selector's container and to name the link from an event to its
 * container.
 */
package jetbrains.youtrack.event.source

import jetbrains.exodus.entitystore.EntityIterable
import jetbrains.exodus.entitystore.iterate.EntityIterableBase
import jetbrains.exodus.query.NodeBase
import jetbrains.exodus.query.TreeKeepingEntityIterable
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.teamsys.dnq.runtime.util.DnqUtils
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventSelector
import jetbrains.youtrack.api.events.EventSource
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.event.persistent.createNode
import jetbrains.youtrack.event.persistent.toTargetNode
import jetbrains.youtrack.event.rollback.EventRollbackService
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.toXd
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asQuery
import kotlinx.dnq.query.query
import kotlinx.dnq.query.reversed

abstract class ModifyEventSource<out T : XdEntityType<out XdAbstractEvent>> : EventSource {

    protected abstract val containerType: String

    protected abstract val xdEventType: T

    /**
     * Fetched from the service locator on every access, not cached.
     */
    protected val eventRollbackService: EventRollbackService
        get() = ServiceLocator.getBean("eventRollbackService") as EventRollbackService

    /**
     * A null container or null category set in the selector places no constraint. Otherwise the
     * container type must equal containerType, and the selector must share at least one category
     * with this source.
     */
    override fun match(selector: EventSelector): Boolean {
        return (selector.container?.let { it.type == containerType } ?: true) &&
                (selector.categories?.intersect(categories)?.isNotEmpty() ?: true) &&
                matchImported(selector)
    }

    protected open fun matchImported(selector: EventSelector): Boolean = true

    /**
     * A selector container that converts to an XdEntity gets single-container event building, and
     * every other selector takes the multiple-container path. In both, categories are the
     * selector's intersected with this source's, or all of this source's when the selector names
     * none.
     */
    override fun getEvents(selector: EventSelector, reverse: Boolean): Sequence<Event> {
        val xdContainer = selector.container?.toXd<XdEntity>()
        if(xdContainer != null) {
            val xdEvents = getXdEvents(selector, reverse)
            return eventRollbackService.buildSingleContainerInMemoryEvents(
                    xdContainer, xdEvents, reverse,
                    selector.categories?.intersect(categories) ?: categories,
                    emptySet()
            )
        }
        val xdEvents = getXdEvents(selector, reverse)
        return eventRollbackService.buildMultipleContainerInMemoryEvents(
                xdEvents, reverse,
                selector.categories?.intersect(categories) ?: categories,
                emptySet()
        )
    }

    private fun getXdEvents(selector: EventSelector, reverse: Boolean): XdQuery<XdAbstractEvent> {
        val containerIterable = selector.containerIterable
        val allXdEvents = xdEventType.all()
        val selectorNode = selector.createNode()
        return if(containerIterable != null) {
            // Events of several containers are found through their links to those containers
            val field = XdAbstractEvent.linkToTarget(containerType)
            // Applies the selector filter, then unwraps the tree-keeping iterable to its source
            // iterable so that reversing and the link lookup work at the entity-iterable level.
            var eventsEntityIterable = ((allXdEvents
                    .queryNotNull(selectorNode))
                    .entityIterable as TreeKeepingEntityIterable)
                    .instantiate() as EntityIterableBase
            val eventsSource = eventsEntityIterable.source
            if (reverse) {
                eventsEntityIterable = eventsSource.reverse() as EntityIterableBase
            } else {
                eventsEntityIterable = eventsSource as EntityIterableBase
            }
            // Keeps events whose link named for containerType points into containerIterable, then
            // wraps the result as a query in the current transient session.
            val iterable = (eventsEntityIterable as EntityIterable).findLinks(containerIterable, field)
            DnqUtils.getCurrentTransientSession().createPersistentEntityIterableWrapper(iterable).asQuery(XdAbstractEvent)
        } else {
            allXdEvents
                    .queryNotNull(selector.container?.toTargetNode())
                    .queryNotNull(selectorNode)
                    .reverseIf(reverse)
        }
    }

    /**
     * A null node, or a query call that yields null, leaves the query unchanged.
     */
    private fun XdQuery<XdAbstractEvent>.queryNotNull(node: NodeBase?): XdQuery<XdAbstractEvent> {
        return node?.let { this.query(node) ?: this } ?: this
    }

    private fun XdQuery<XdAbstractEvent>.reverseIf(reverse: Boolean): XdQuery<XdAbstractEvent> {
        return if (reverse) this.reversed() else this
    }
}
