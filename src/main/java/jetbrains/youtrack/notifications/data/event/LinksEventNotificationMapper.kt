/*
 * Maps link-change events to notifications by looking up the event's member name in the cached
 * link associations for both directions. A found DirectedLinkPrototype yields a LinksEventAdapter
 * named after the role for its direction, plus the issue-update mask. An unknown member name
 * yields null from both createAdapter and getPositiveMask.
 */
package jetbrains.youtrack.notifications.data.event

import jetbrains.charisma.persistent.link.DirectedLinkPrototype
import jetbrains.charisma.persistent.link.LinkDirection
import jetbrains.charisma.persistent.linkAssociationsCache
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.api.notifications.EventNotificationAdapter
import jetbrains.youtrack.api.notifications.EventNotificationMapper
import jetbrains.youtrack.core.watch.RuleType
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component
class LinksEventNotificationMapper : EventNotificationMapper {

    @Autowired
    @Qualifier("linksCategory")
    override lateinit var category: EventCategory

    override fun createAdapter(event: Event): EventNotificationAdapter? = getLinkDirection(event)?.let { direction ->
        LinksEventAdapter(event, direction.getRoleName())
    }

    /**
     * The lookup runs on each call, so createAdapter and getPositiveMask each query the cache on
     * their own.
     */
    private fun getLinkDirection(event: Event) = linkAssociationsCache.getAssociations(LinkDirection.BOTH)[event.memberName]

    private fun DirectedLinkPrototype.getRoleName() = prototype.getRoleName(outward)

    override fun getPositiveMask(event: Event): Int? = when {
        getLinkDirection(event) != null -> RuleType.NOTIFY_ON_ISSUE_UPDATE.mask
        else -> null
    }
}
