/*
 * A Spring component that wraps every sprint event in a SprintEventAdapter and gives it the
 * issue-update rule mask, so the event is matched against the same notification rules as issue
 * updates.
 */
package jetbrains.youtrack.agile.sprint.notifications

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.api.notifications.EventNotificationAdapter
import jetbrains.youtrack.api.notifications.EventNotificationMapper
import jetbrains.youtrack.core.watch.RuleType
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component
class SprintEventNotificationMapper: EventNotificationMapper {
    override fun createAdapter(event: Event): EventNotificationAdapter? = SprintEventAdapter(event)

    override fun getPositiveMask(event: Event): Int? = RuleType.NOTIFY_ON_ISSUE_UPDATE.mask

    /**
     * Spring injects the bean qualified as sprintCategory; as a lateinit property it must not be
     * read before injection.
     */
    @Autowired
    @Qualifier("sprintCategory")
    override lateinit var category: EventCategory
}
