/*
 * Spring component that turns events of the injected project category into notifications: each
 * event is wrapped in a ProjectEventAdapter for rendering.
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
class ProjectEventNotificationMapper : EventNotificationMapper {

    @Autowired
    @Qualifier("projectCategory")
    override lateinit var category: EventCategory

    override fun createAdapter(event: Event): EventNotificationAdapter? = ProjectEventAdapter(event)

    /**
     * The mask does not depend on the event, so every project event counts as an issue update.
     */
    override fun getPositiveMask(event: Event): Int? = RuleType.NOTIFY_ON_ISSUE_UPDATE.mask
}
