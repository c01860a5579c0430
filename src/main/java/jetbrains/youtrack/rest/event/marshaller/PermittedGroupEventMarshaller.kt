/*
 * Reports changes to which users and groups may see an issue. marshall hands the whole event to
 * PermittedGroupChangeVO. marshallCompat turns each removed and added entity into a display name
 * and pairs both lists with the event's member name.
 */
package jetbrains.youtrack.rest.event.marshaller

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.rest.event.ChangeFieldVO
import jetbrains.youtrack.rest.event.ChangeVO
import jetbrains.youtrack.rest.event.CompatibleFieldVO
import jetbrains.youtrack.rest.event.PermittedGroupChangeVO
import jetbrains.youtrack.rest.removeInvalidXmlChars
import kotlinx.dnq.XdEntity
import kotlinx.dnq.toXd
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component
class PermittedGroupEventMarshaller : EventMarshaller {
    @Autowired
    private lateinit var issueVisibilityCategory: EventCategory

    override fun getCategory(): EventCategory {
        return issueVisibilityCategory
    }

    override fun marshall(event: Event): ChangeVO {
        return PermittedGroupChangeVO(event)
    }

    override fun marshallCompat(event: Event): CompatibleFieldVO {
        val memberName = event.memberName
        val oldValues = event.removedLinks.map { getEntityPresentation(it) }
        val newValues = event.addedLinks.map { getEntityPresentation(it) }
        return ChangeFieldVO(memberName, oldValues, newValues)
    }

    private fun getEntityPresentation(e: Entity) : String {
        val xdProject = e.toXd<XdEntity>()
        // A user shows its visibleName; any other entity is cast to XdUserGroup for its name, so
        // an entity of a third type throws ClassCastException.
        val name = (if (xdProject is XdUser) xdProject.visibleName else (xdProject as XdUserGroup).name)
        // Invalid XML characters are removed so the name can be written into XML output.
        return removeInvalidXmlChars(name)
    }
}
