/*
 * Renders an attachment event as a "field" element named "attachments", placing the event's target
 * attachment on the old or the new side.
 */
package jetbrains.youtrack.rest.event

import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.XdEventType
import jetbrains.youtrack.rest.issue.beans.IssueAttachments

import kotlinx.dnq.toXd

@XmlRootElement(name = "field")
@XmlType(name = "AttachmentChangeField")
class AttachmentChangeFieldVO(event: Event? = null) : CompatibleFieldVO("attachments") {
    /**
     * A REMOVE event puts its target here and an ADD event puts it in newValue; any other event
     * type leaves both lists empty.
     */
    @XmlElement(name = "oldValue")
    val oldValue: IssueAttachments = if (event!!.type == XdEventType.REMOVE) IssueAttachments(listOf(event.target.toXd())) else IssueAttachments(emptyList())

    @XmlElement(name = "newValue")
    val newValue: IssueAttachments = if (event!!.type == XdEventType.ADD) IssueAttachments(listOf(event!!.target.toXd())) else IssueAttachments(emptyList())
}
