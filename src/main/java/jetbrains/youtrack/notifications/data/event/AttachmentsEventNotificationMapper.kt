/*
 * Spring component that handles events in the category injected under "attachmentsCategory". It
 * builds a new AttachmentsEventAdapter for each event and rates every one with the issue-update
 * rule mask.
 */
package jetbrains.youtrack.notifications.data.event

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.api.notifications.EventNotificationAdapter
import jetbrains.youtrack.api.notifications.EventNotificationMapper
import jetbrains.youtrack.core.watch.RuleType
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component
class AttachmentsEventNotificationMapper: EventNotificationMapper {

  @Autowired
  @Qualifier("attachmentsCategory")
  override lateinit var category: EventCategory

  /**
   * Never returns null, even though the interface allows it.
   */
  override fun createAdapter(event: Event): EventNotificationAdapter? {
    return AttachmentsEventAdapter(event)
  }

  /**
   * The mask does not depend on the event, so adds and removes are filtered alike.
   */
  override fun getPositiveMask(event: Event): Int? = RuleType.NOTIFY_ON_ISSUE_UPDATE.mask
}
