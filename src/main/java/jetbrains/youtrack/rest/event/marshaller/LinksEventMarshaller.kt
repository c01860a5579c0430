/*
 * Turns issue-link events into REST change objects. Both entry points ask the links category for
 * the event's link direction and return null when there is none. marshall pairs the event with
 * that direction's role name, and marshallCompat rebuilds the removed and added links as Link
 * values from the target issue.
 */
package jetbrains.youtrack.rest.event.marshaller

import jetbrains.charisma.persistent.link.Link
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.event.category.issue.LinksCategory
import jetbrains.youtrack.rest.event.ChangeVO
import jetbrains.youtrack.rest.event.CompatibleFieldVO
import jetbrains.youtrack.rest.event.IssueLinkChangeVO
import jetbrains.youtrack.rest.event.LinkChangeFieldVO
import kotlinx.dnq.toXd
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component
class LinksEventMarshaller : EventMarshaller {
    @Autowired
    private lateinit var linksCategory: EventCategory

    override fun getCategory(): EventCategory = linksCategory

    override fun marshall(event: Event): ChangeVO? {
        // The field is typed as EventCategory, so it is cast to reach the link lookups; an
        // injected bean of another type throws ClassCastException.
        val linksCategory = linksCategory as LinksCategory
        val direction = linksCategory.getLinkDirection(event)
        if (direction == null) {
            return null
        }
        val roleName = linksCategory.getRoleName(direction)
        return IssueLinkChangeVO(roleName, event)
    }

    override fun marshallCompat(event: Event): CompatibleFieldVO? {
        val linksCategory = linksCategory as LinksCategory
        val direction = linksCategory.getLinkDirection(event)
        if (direction == null) {
            return null
        }
        val sourceIssue = event.target.toXd<XdIssue>()
        // Each linked entity becomes a Link with the direction's prototype and outward flag, so
        // removed and added links share one orientation.
        val removed = event.removedLinks.map { Link(direction.prototype, sourceIssue, XdIssue.naturalWrap(it), direction.outward) }
        val added = event.addedLinks.map { Link(direction.prototype, sourceIssue, XdIssue.naturalWrap(it), direction.outward) }
        return LinkChangeFieldVO(removed, added)
    }
}
