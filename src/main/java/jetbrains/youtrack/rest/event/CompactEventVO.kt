/*
 * Writes an event in a short "e" form. It includes the target's type and local ids, the member
 * name, the old and new property values as strings, and the local ids of added and removed links.
 */
package jetbrains.youtrack.rest.event

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.core.persistent.issue.XdIssue

import kotlinx.dnq.toXd

@XmlRootElement(name = "e")
@XmlType(name = "CompactEvent")
@XmlAccessorType(XmlAccessType.FIELD)
class CompactEventVO(e: Event? = null) : EventVO(e) {
    // only issue targets have a project to take the space id from
    @XmlAttribute(name = "spaceId")
    val spaceId: Long? = e!!.target.type.takeIf { it == XdIssue.entityType }?.let { (e.target.toXd() as XdIssue).project.entityId.localId }

    @XmlAttribute(name = "member")
    val member = e!!.memberName

    @XmlAttribute(name = "issueId")
    val issueId = (e!!.target.toXd() as? XdIssue)?.idReadable

    @XmlAttribute(name = "typeId")
    val typeId = e!!.target.id.typeId

    @XmlAttribute(name = "localId")
    val localId = e!!.target.id.localId

    @XmlElement(name = "oldVal")
    val oldVal = e!!.oldPropertyValue?.toString()

    @XmlElement(name = "newVal")
    val newVal = e!!.newPropertyValue?.toString()

    @XmlElement(name = "added")
    val added = e!!.addedLinks.map { it.id.localId }

    @XmlElement(name = "removed")
    val removed = e!!.removedLinks.map { it.id.localId }
}
