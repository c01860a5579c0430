/*
 * Converts tag events: marshall wraps the event in TagChangeVO, and marshallCompat lists the names
 * of tags removed from and added to the issue under the event's member name.
 */
package jetbrains.youtrack.rest.event.marshaller

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.persistent.XdIssueTag
import jetbrains.youtrack.rest.event.ChangeFieldVO
import jetbrains.youtrack.rest.event.ChangeVO
import jetbrains.youtrack.rest.event.CompatibleFieldVO
import jetbrains.youtrack.rest.event.TagChangeVO
import kotlinx.dnq.toXd
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component
class TagEventMarshaller : EventMarshaller {
    @Autowired
    private lateinit var tagsCategory: EventCategory

    override fun getCategory(): EventCategory {
        return tagsCategory
    }

    override fun marshall(event: Event): ChangeVO {
        return TagChangeVO(event)
    }

    override fun marshallCompat(event: Event): CompatibleFieldVO {
        // Each linked entity is read as an XdIssueTag and contributes its name unchanged, in the
        // order the event lists them.
        val oldValues = event.removedLinks.map { it.toXd<XdIssueTag>().name }
        val newValues = event.addedLinks.map { it.toXd<XdIssueTag>().name }
        return ChangeFieldVO(event.memberName, oldValues, newValues)
    }
}
