/*
 * Base for event sources that report newly created target entities within containers. match
 * filters selectors by container type and category. getEvents maps the subclass's query results
 * through toAddEvent, and findEvent rebuilds one event from a target entity. Such sources expose a
 * single category and report isEffective as false.
 */
package jetbrains.youtrack.event.source

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.api.events.EventSelector
import jetbrains.youtrack.api.events.EventSource

import kotlin.sequences.Sequence
import kotlin.sequences.emptySequence

import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.toXd

abstract class AddEventSource<Container : XdEntity, Target : XdEntity> : EventSource {

    abstract val containerType: XdEntityType<*>

    abstract val targetType: XdEntityType<*>

    abstract val sourceCategory: EventCategory

    override val isEffective: Boolean
        get() = false

    override val categories: Set<EventCategory> get() {
        return setOf(sourceCategory)
    }

    override fun match(selector: EventSelector): Boolean {
        // A selector without a container matches any container type, and a null category set
        // counts as matching every category.
        if (selector.container?.type.let { it == null || it == containerType.entityType }) {
            if (selector.categories?.contains(sourceCategory) != false) {
                return true
            }
        }
        return false
    }

    override fun getEvents(selector: EventSelector, reverse: Boolean): Sequence<Event> {
        if (!match(selector)) {
            return emptySequence()
        }
        // With no container in the selector, null is passed on to query and toAddEvent, which must
        // handle it.
        val xdContainer: Container? = selector.container?.toXd()
        return query(xdContainer, selector, reverse).map {
            toAddEvent(xdContainer, it)
        }
    }

    abstract fun query(container: Container?, selector: EventSelector, reverse: Boolean): Sequence<Target>

    abstract fun toAddEvent(container: Container? = null, target: Target, timestamp: Long? = null): Event

    override fun toEntity(event: Event): Entity {
        return event.target
    }

    override fun findEvent(target: Entity?, event: Entity?): Event? {
        // Entities of other types give null, and the event argument is not used; container and
        // timestamp are left to toAddEvent's defaults, so the subclass must derive them from the
        // target.
        return target?.takeIf { it.type == targetType.entityType }?.run {
            toAddEvent(target = toXd())
        }
    }
}
