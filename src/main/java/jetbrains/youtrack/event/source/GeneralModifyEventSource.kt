/*
 * Base for modification event sources. Its categories are the categorizer's categories for the
 * container type, minus the entity-creation ones, and it maps stored event entities to Event
 * objects through the rollback service.
 */
package jetbrains.youtrack.event.source

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.event.category.categorizer
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.event.rollback.getDebugInfo
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.toXd

abstract class GeneralModifyEventSource<T : XdEntityType<out XdAbstractEvent>> : ModifyEventSource<T>() {
  override val categories: Set<EventCategory> by lazy {
    categorizer.availableCategories.filter { it.containerType == containerType && it !in addEntityCategories }.toSet()
  }

  override val isEffective = false

  abstract val addEntityCategories: Set<EventCategory>

  /**
   * Throws instead of returning null when the event carries no entity.
   */
  override fun toEntity(event: Event): Entity = event.entity
    ?: throw RuntimeException("Event ${getDebugInfo(event)} has no entity")

  override fun findEvent(target: Entity?, event: Entity?): Event? {
    if (target != null && target.type != containerType || event != null && event.type != xdEventType.entityType) {
      return null
    }
    // One stored event can expand into several Events. The first whose target equals the given
    // target is returned, or simply the first when target is null; a null event yields null.
    return (event?.toXd() as XdAbstractEvent?)?.let { entity ->
      eventRollbackService.createEvents(entity).firstOrNull { target == null || target == it.target }
    }
  }
}
