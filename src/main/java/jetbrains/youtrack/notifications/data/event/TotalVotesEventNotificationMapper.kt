/*
 * Registers total-vote events in the notification pipeline without an adapter of its own:
 * createAdapter returns null, while the positive mask ties these events to the vote rule.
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
class TotalVotesEventNotificationMapper : EventNotificationMapper {

    /**
     * Injected from the bean qualified as totalVotesCategory.
     */
    @Autowired @Qualifier("totalVotesCategory") override lateinit var category: EventCategory

    override fun createAdapter(event: Event): EventNotificationAdapter? = null

    override fun getPositiveMask(event: Event): Int? = RuleType.NOTIFY_ON_VOTE.mask

}
