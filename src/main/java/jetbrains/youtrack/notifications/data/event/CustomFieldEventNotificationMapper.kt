/*
 * Chooses the adapter and rule mask for custom-field change events. Both methods look up the field
 * prototype from the event's memberName. If no prototype is found, they log a warning and return
 * null, so the event is skipped. Adapter choice depends on the field type and on whether the event
 * is a property change. The mask separates time-tracking spent-time fields from ordinary issue
 * updates.
 */
package jetbrains.youtrack.notifications.data.event

import jetbrains.charisma.customfields.persistence.XdAbstractCustomFieldPrototype
import jetbrains.charisma.customfields.simple.text.textFieldType
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.api.notifications.EventNotificationAdapter
import jetbrains.youtrack.api.notifications.EventNotificationMapper
import jetbrains.youtrack.api.timeTracking.timeTrackingProvider
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.watch.RuleType
import jetbrains.youtrack.event.rollback.getDebugInfo
import kotlinx.dnq.toXd
import mu.KLogging
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component
class CustomFieldEventNotificationMapper : EventNotificationMapper {

  @Autowired
  @Qualifier("customFieldCategory")
  override lateinit var category: EventCategory

  override fun createAdapter(event: Event): EventNotificationAdapter? {
    val prototype = extractAnyPrototype(event)
    if (prototype == null) {
      logger.warn("Skip corrupted event ${event.getDebugInfo()}, event refers to the null prototype")
      return null
    }
    // Branch order matters. A text-typed field gets TextCustomFieldEventAdapter even when the
    // event is a property change. A multi-value type is only reached for non-property events.
    return when {
      prototype.type == textFieldType -> {
        TextCustomFieldEventAdapter(event, prototype)
      }
      event.isPropertyChange -> {
        SimpleCustomFieldEventAdapter(event, prototype)
      }
      prototype.type.isMultiValue -> {
        MultiValueCustomFieldEventAdapter(event, prototype)
      }
      else -> {
        SingleValueCustomFieldEventAdapter(event, prototype)
      }
    }
  }

  /**
   * Link changes always get the issue-update mask. Only property changes are checked for time
   * tracking.
   */
  override fun getPositiveMask(event: Event): Int? {
    val prototype = extractAnyPrototype(event)
    if (prototype == null) {
      logger.warn("Skip corrupted event ${event.getDebugInfo()}, event refers to the null prototype")
      return null
    }
    return if (event.isPropertyChange) {
      getSimpleCustomFieldMask(event, prototype.entity)
    } else {
      RuleType.NOTIFY_ON_ISSUE_UPDATE.mask
    }
  }

  private fun getSimpleCustomFieldMask(e: Event, prototype: Entity): Int? {
    // Treats the event container as an issue and asks whether this prototype records spent time in
    // that issue's project.
    val underTimeTrackingControl = timeTrackingProvider.isTimeTrackingSpentTime(e.container.toXd<XdIssue>().project, prototype)
    return if (underTimeTrackingControl)
      RuleType.NOTIFY_ON_TIME_TRACKING.mask
    else
      RuleType.NOTIFY_ON_ISSUE_UPDATE.mask
  }

  /**
   * The event's memberName is used as the prototype id.
   */
  private fun extractAnyPrototype(e: Event): XdAbstractCustomFieldPrototype? {
    return XdAbstractCustomFieldPrototype.findPrototypeById(e.memberName)
  }

  companion object : KLogging()

}
