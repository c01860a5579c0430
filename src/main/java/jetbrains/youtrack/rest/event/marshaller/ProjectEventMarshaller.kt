/*
 * Presents project changes through the simple-property path, but reads project short names from
 * the event's links instead of from property values.
 */
package jetbrains.youtrack.rest.event.marshaller

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.rest.event.ChangeVO
import jetbrains.youtrack.rest.event.ProjectChangeVO
import kotlinx.dnq.toXd
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component
class ProjectEventMarshaller : SimplePropertyEventMarshaller() {
    @Autowired
    private lateinit var projectCategory: EventCategory

    override fun getCategory(): EventCategory {
        return projectCategory
    }

    override fun marshall(event: Event): ChangeVO {
        return ProjectChangeVO(event)
    }

    override fun getOldValuePresentation(e: Event): String? {
        // Only the first removed link counts; with none, null is returned and the base class then
        // reports an empty list of old values.
        return (e.removedLinks.firstOrNull()?.toXd<XdProject>()?.shortName)
    }

    override fun getNewValuePresentation(e: Event): String? {
        // The same rule applies to the added project.
        return (e.addedLinks.firstOrNull()?.toXd<XdProject>()?.shortName)
    }
}
