/*
 * Renders an attachment event as an "attachment" change element, with the member name coming from
 * ChangeVO. The event's target attachment is listed under "removed" or "added" according to the
 * event type.
 */
package jetbrains.youtrack.rest.event

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.XdEventType
import jetbrains.youtrack.rest.issue.beans.IssueAttachments

import kotlinx.dnq.toXd

@XmlRootElement(name = "attachment")
@XmlType(name = "AttachmentChange")
@XmlAccessorType(XmlAccessType.FIELD)
class AttachmentChangeVO(event: Event? = null) : ChangeVO(event) {
    @XmlElement(name = "removed")
    val removed: IssueAttachments = getAttachments(event!!, XdEventType.REMOVE)

    @XmlElement(name = "added")
    val added: IssueAttachments = getAttachments(event!!, XdEventType.ADD)

    /**
     * Wraps the target in a one-item list when the event type matches, else returns an empty list,
     * so at most one of the two fields is non-empty.
     */
    private fun getAttachments(event: Event, type: XdEventType) = if (event.type == type) IssueAttachments(listOf(event.target.toXd())) else IssueAttachments(emptyList())
}
