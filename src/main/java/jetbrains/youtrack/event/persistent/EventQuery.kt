/*
 * Builds Xodus query nodes for event lookups and fetches the events linked to an entity, in the
 * order its event sequence type requires. createNode and the and helpers merge optional conditions
 * and skip null ones. toTargetNode adds the link to the target entity. The direct getters use the
 * entity's change handler to pick the real or imported event type. getEventsDirectWithType and
 * getEventsReversed then choose and combine those queries for each XdEventSequenceType.
 */
package jetbrains.youtrack.event.persistent

import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.query.And
import jetbrains.exodus.query.LinkEqual
import jetbrains.exodus.query.NodeBase
import jetbrains.exodus.query.PropertyRange
import jetbrains.youtrack.api.events.EventSelector
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.plus
import kotlinx.dnq.query.query
import kotlinx.dnq.query.reversed
import kotlinx.dnq.query.sortedBy
import kotlinx.dnq.query.union

/**
 * Joins the author link, the selector's eventNode and a range on "timestamp"; absent parts drop
 * out, so it returns null when none is set.
 */
fun EventSelector.createNode(): NodeBase? {
    val interval: PropertyRange? = createTimeIntervalNode("timestamp")
    val authorNode = author?.let { LinkEqual("author", it) }
    return authorNode and (eventNode and interval)
}

// Combines both nodes with And, a null side is skipped
infix fun NodeBase?.and(node: NodeBase?): NodeBase? {
    return if (this == null) {
        node
    } else {
        (node?.let { And(this, it) } ?: this) ?: node
    }
}

/**
 * Left fold with the infix and: an empty list gives null and a single node comes back unchanged.
 */
fun List<NodeBase>.and(): NodeBase? {
    var acc: NodeBase? = null
    this.forEach {
        acc = acc and it
    }
    return acc
}

/**
 * The link name depends on this entity's type; an extra node, when given, is combined with And.
 */
fun Entity.toTargetNode(node: NodeBase? = null): NodeBase {
    val targetLinkName = XdAbstractEvent.linkToTarget(this.type)
    return if (node == null) {
        LinkEqual(targetLinkName, this)
    } else {
        And(LinkEqual(targetLinkName, this), node)
    }
}

fun XdEntity.getRealEventsDirect(node: NodeBase? = null): XdQuery<XdAbstractEvent> {
    return this.abstractChangeHandler.realEventFactory.eventType.query(entity.toTargetNode(node))
}

fun XdEntity.getImportedEventsDirect(node: NodeBase? = null): XdQuery<XdAbstractEvent> {
    return this.abstractChangeHandler.importedEventFactory.eventType.query(entity.toTargetNode(node))
}

/**
 * Fails with RuntimeException when the registered handler is not an AbstractChangeHandler.
 */
private val XdEntity.abstractChangeHandler: AbstractChangeHandler<*, *, *>
    get() = eventIssueListenerWithChangeHandlers.getHandler(entity) as? AbstractChangeHandler<*, *, *>
            ?: throw RuntimeException("Entity type ${entity.type} is not support events")


/**
 * Newest-first counterpart of getEventsDirectWithType; SEQUENTIAL_IMPORTED_REAL puts reversed real
 * events before reversed imported ones, mirroring imported-then-real.
 */
fun XdEntity.getEventsReversed(node: NodeBase? = null): XdQuery<XdAbstractEvent> {
    return when (eventSequenceType) {
        XdEventSequenceType.LAYERED -> this.getEventsByTimestamp(node, false)
        null -> getRealEventsDirect(node).reversed()
        XdEventSequenceType.ONLY_IMPORTED -> getImportedEventsDirect(node).reversed()
        XdEventSequenceType.SEQUENTIAL_IMPORTED_REAL ->
            getRealEventsDirect(node).reversed() + getImportedEventsDirect(node).reversed()
        else -> throw IllegalArgumentException("Unsupported event sequence type: $eventSequenceType")
    }
}

/**
 * Returns a null query paired with ERROR instead of throwing for an unknown sequence type.
 */
fun XdEntity.getEventsDirectWithType(node: NodeBase? = null): Pair<XdQuery<XdAbstractEvent>?, InMemoryEventSequenceType> {
    return when (eventSequenceType) {
        XdEventSequenceType.LAYERED -> getEventsByTimestamp(node, true) to InMemoryEventSequenceType.LAYERED
        null -> getRealEventsDirect(node) to InMemoryEventSequenceType.DEFAULT
        XdEventSequenceType.ONLY_IMPORTED -> getImportedEventsDirect(node) to InMemoryEventSequenceType.ONLY_IMPORTED
        XdEventSequenceType.SEQUENTIAL_IMPORTED_REAL ->
            (getImportedEventsDirect(node) + getRealEventsDirect(node)) to InMemoryEventSequenceType.SEQUENTIAL_IMPORTED_REAL
        else -> null to InMemoryEventSequenceType.ERROR
    }
}

/**
 * Turns the ERROR case of getEventsDirectWithType into an IllegalArgumentException.
 */
fun XdEntity.getEventsDirect(node: NodeBase? = null): XdQuery<XdAbstractEvent> {
    val eventsDirectWithType = getEventsDirectWithType(node)
    return eventsDirectWithType.first ?: throw IllegalArgumentException("Unsupported event sequence type: $eventSequenceType")
}

/**
 * Merges real and imported events into one query ordered by timestamp; direct true sorts
 * ascending, false descending.
 */
private fun XdEntity.getEventsByTimestamp(node: NodeBase?, direct: Boolean): XdQuery<XdAbstractEvent> {
    return getRealEventsDirect(node).union(getImportedEventsDirect(node)).sortedBy(XdAbstractEvent::timestamp, direct)
}
