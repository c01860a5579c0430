package jetbrains.youtrack.event.rollback

import jetbrains.exodus.entitystore.Entity
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.api.events.XdEventType
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.event.persistent.getEventsDirect
import jetbrains.youtrack.event.persistent.getEventsReversed
import jetbrains.youtrack.event.persistent.getRealEventsDirect
import jetbrains.youtrack.event.persistent.toTargetNode
import jetbrains.youtrack.event.rollback.snapshot.DirectEventAccumulationChecker
import jetbrains.youtrack.event.rollback.snapshot.EntityPropertiesHistorySnapshot
import jetbrains.youtrack.event.rollback.snapshot.EntitySnapshot
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.reversed
import kotlinx.dnq.util.getDBName
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

/**
 * Looks up the bean from the service locator on every access, because the getter is inline.
 */
inline val eventRollbackService
    get() = ServiceLocator.getBean("eventRollbackService") as EventRollbackService

/**
 * Turns stored events into in-memory events: a property change gets the values before and after it,
 * rolled back from the current state of its target; multipliers split one stored event into several.
 */
@Service("eventRollbackService")
class EventRollbackService {
    @Autowired
    private lateinit var multipliers: List<EventMultiplier>

    /**
     * The events of one stored event; with multiply, the first matching multiplier (custom ones
     * before the beans) expands it, in reverse order when reverse is set.
     */
    fun createEvents(
        xdEvent: XdAbstractEvent,
        container: XdEntity = xdEvent.container,
        multiply: Boolean = true,
        customMultipliers: List<EventMultiplier>? = null,
        reverse: Boolean = false
    ): List<Event> {
        if (xdEvent.corrupted) return listOf(CorruptedEvent(xdEvent))
        if (multiply) {
            val memberName = xdEvent.memberName
            (customMultipliers.orEmpty() + multipliers).firstOrNull { it.match(xdEvent, memberName) }?.let {
                return it.multiply(xdEvent, reverse)
            }
        }
        return listOf(if (xdEvent.isPropertyChange()) propertyEvent(xdEvent, container) else NonPropertyEvent(xdEvent))
    }

    fun createEvents(container: XdEntity, xdEvents: Sequence<XdAbstractEvent>, multipliers: List<EventMultiplier>? = null): Sequence<Event> =
        xdEvents.flatMap { createEvents(it, container, true, multipliers, false) }

    fun buildSingleContainerInMemoryEvents(
        container: XdEntity, xdEvents: XdQuery<XdAbstractEvent>, reverse: Boolean,
        categories: Set<EventCategory>, excludedCategories: Set<EventCategory>
    ): Sequence<Event> = xdEvents.asSequence()
        .flatMap { createEvents(it, container, true, null, reverse) }
        .filter { it.category in categories && it.category !in excludedCategories }

    fun buildMultipleContainerInMemoryEvents(
        xdEvents: XdQuery<XdAbstractEvent>, reverse: Boolean,
        categories: Set<EventCategory>, excludedCategories: Set<EventCategory>
    ): Sequence<Event> = xdEvents.asSequence()
        .flatMap { createEvents(it, it.container, true, null, reverse) }
        .filter { it.category in categories && it.category !in excludedCategories }

    fun buildContainerEventPairs(
        xdEvents: XdQuery<out XdAbstractEvent>, reverse: Boolean, customMultipliers: List<EventMultiplier>? = null
    ): List<Pair<XdEntity, Event>> = xdEvents.asSequence().flatMap { xdEvent ->
        val container = xdEvent.container
        createEvents(xdEvent, container, true, customMultipliers, reverse).map { container to it }
    }.toList()

    /**
     * The whole history of the container, newest first.
     */
    fun reconstructInMemoryReversedEvents(container: XdEntity): Sequence<Event> =
        reverse(container, container.getEventsReversed().asSequence()) { true }

    /**
     * The real events with ids fromId..toId made by author, newest first.
     */
    fun reconstructInMemoryReversedRealEvents(container: XdEntity, fromId: Long, toId: Long, author: XdUser): List<Event> =
        reverse(container, container.getRealEventsDirect().reversed().asSequence().takeWhile { it.id >= fromId }) {
            it.id <= toId && it.author == author
        }.toList()

    /**
     * Events that do not fit the state left by the newer ones, found walking back from the current state.
     */
    fun findReversedCorruptedEvents(container: XdEntity): Sequence<XdAbstractEvent> {
        val snapshot = EntitySnapshot(container.entity)
        return container.getEventsReversed().asSequence().filter { snapshot.rollback(it) is CorruptedEvent }
    }

    /**
     * Events that repeat a change already accumulated by the older ones, found walking forward.
     */
    fun findDirectCorruptedEvents(container: XdEntity): Sequence<XdAbstractEvent> {
        val checker = DirectEventAccumulationChecker()
        return container.getEventsDirect().asSequence().filter { checker.breaksAccumulation(it) }
    }

    /**
     * Property changes are rolled back on snapshots of their targets, so events must come newest
     * first; only the events accepted by emit are returned.
     */
    private fun reverse(container: XdEntity, xdEvents: Sequence<XdAbstractEvent>, emit: (XdAbstractEvent) -> Boolean): Sequence<Event> {
        val snapshots = HashMap<Entity, EntityPropertiesHistorySnapshot>()
        return xdEvents.flatMap { xdEvent ->
            when {
                xdEvent.corrupted -> if (emit(xdEvent)) listOf(CorruptedEvent(xdEvent)) else emptyList()
                xdEvent.isPropertyChange() -> {
                    val event = snapshots.getOrPut(xdEvent.target) { EntityPropertiesHistorySnapshot(xdEvent.target) }.rollback(xdEvent)
                    if (emit(xdEvent)) listOf(event) else emptyList()
                }
                emit(xdEvent) -> createEvents(xdEvent, container, true, null, true)
                else -> emptyList()
            }
        }
    }

    /**
     * The value after xdEvent is the current one rolled back over the newer changes of the same member.
     */
    private fun propertyEvent(xdEvent: XdAbstractEvent, container: XdEntity): Event {
        val target = xdEvent.target
        val name = xdEvent.memberName ?: return CorruptedEvent(xdEvent)
        return try {
            var value = currentValue(target, name)
            for (newer in container.getEventsReversed(target.toTargetNode(memberNode(name))).asSequence()) {
                if (newer.entityId == xdEvent.entityId) break
                if (!newer.corrupted) value = newer.getOldPropertyValue(value)
            }
            xdEvent.toPropertyInMemoryEvent(name, xdEvent.getOldPropertyValue(value), value, null)
        } catch (e: RuntimeException) {
            CorruptedEvent(xdEvent)
        }
    }
}

private fun memberNode(name: String) = XdAbstractEvent::memberName.getDBName() eq name

private fun currentValue(target: Entity, name: String): Comparable<*>? =
    if (name in target.blobNames) target.getBlobString(name) else target.getProperty(name)

/**
 * The changes of one property of target, newest first, down to its value when xdEvent (the creation
 * of target) happened: that value, if any, comes last as set by xdEvent.
 */
fun reconstructInMemoryPropertyReversedEvents(
    container: XdEntity, target: Entity = container.entity, xdEvent: XdAbstractEvent, propertyName: String
): List<Event> {
    val result = ArrayList<Event>()
    var value = currentValue(target, propertyName)
    for (event in container.getEventsReversed(target.toTargetNode(memberNode(propertyName))).asSequence()) {
        if (event.corrupted) continue
        try {
            val oldValue = event.getOldPropertyValue(value)
            result += event.toPropertyInMemoryEvent(propertyName, oldValue, value, null, target)
            value = oldValue
        } catch (e: RuntimeException) {
            result += CorruptedEvent(event)
        }
    }
    if (value != null) {
        result += xdEvent.toPropertyInMemoryEvent(propertyName, null, value, XdEventType.MODIFY_PROPERTY, target)
    }
    return result
}

@JvmName("reconstructInMemoryPropertyReversedEventsOf")
fun XdEntity.reconstructInMemoryPropertyReversedEvents(target: Entity = entity, xdEvent: XdAbstractEvent, propertyName: String): List<Event> =
    reconstructInMemoryPropertyReversedEvents(this, target, xdEvent, propertyName)
