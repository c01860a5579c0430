/*
 * Base for effective event sources. It resolves event entities, either directly or as the add
 * event of a target, and expands them through the rollback service into API events. Categories are
 * limited to those of this source's container type.
 */
package jetbrains.youtrack.event.source

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.event.category.categorizer
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.event.persistent.toTargetNode
import jetbrains.youtrack.event.rollback.getDebugInfo
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import kotlinx.dnq.toXd

abstract class EffectiveModifyEventSource<T : XdEntityType<out XdAbstractEvent>> : ModifyEventSource<T>() {

    override val categories: Set<EventCategory> by lazy {
        categorizer.availableCategories.filter { it.containerType == containerType }.toSet()
    }

    /**
     * Target entity types of this container's categories; findEvent returns null for a target of
     * any other type.
     */
    private val targetTypes: Set<String> by lazy { categories.map { it.targetType }.toSet() }

    override val isEffective = true

    /**
     * Uses the event's own entity, else the add event recorded for its target, and throws if
     * neither exists.
     */
    override fun toEntity(event: Event) = event.entity ?: findAddEventByTarget(event.target)?.entity
    ?: throw RuntimeException("Can not find entity for ${event.getDebugInfo()}")

    /**
     * Returns null for a target of a foreign type or an event entity of another type. Otherwise it
     * expands the given event, or the target's add event, and takes the first created event aimed
     * at that target, or simply the first when target is null.
     */
    override fun findEvent(target: Entity?, event: Entity?) =
        if (target != null && targetTypes.contains(target.type).not()) {
            null
        } else if (event != null && event.type != xdEventType.entityType) {
            null
        } else {
            event?.toXd<XdAbstractEvent>() ?: target?.let { findAddEventByTarget(it) }
        }?.let { rollbackEvent ->
            eventRollbackService.createEvents(rollbackEvent)
                .firstOrNull { target == null || target == it.target}
        }

    /**
     * An add event is one of this source's event type on the given target whose memberName is
     * null; the first match wins.
     */
    private fun findAddEventByTarget(target: Entity) = query(
        xdEventType,
        target.toTargetNode(XdAbstractEvent::memberName eq null)
    ).firstOrNull()
}
