/*
 * Builds the XML change record for an edit to the permitted group. From one event it takes the
 * first removed and the first added linked entity, reads each as a user group, and keeps that
 * group's name as the old and new value.
 */
package jetbrains.youtrack.rest.event

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.core.persistent.user.XdUserGroup

import kotlinx.dnq.toXd

@XmlRootElement(name = "permittedGroup")
@XmlType(name = "PermittedGroupChange")
@XmlAccessorType(XmlAccessType.FIELD)
class PermittedGroupChangeVO(event: Event? = null) : ChangeVO(event) {
    @XmlElement(name = "oldValue")
    val oldValue: String?
    @XmlElement(name = "newValue")
    val newValue: String?

    init {
        // The event must be non-null, since !! throws on null. Only the first link on each side is
        // read, and an empty link list makes firstOrNull, and so the value, null.
        oldValue = event!!.removedLinks.firstOrNull()?.toXd<XdUserGroup>()?.name
        newValue = event.addedLinks.firstOrNull()?.toXd<XdUserGroup>()?.name
    }
}
