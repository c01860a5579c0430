/*
 * Describes a link change under one link role for XML or JSON output. It lists the readable ids of
 * the issues that were unlinked and linked, taken from the event's removed and added links.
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

@XmlRootElement(name = "issueLink")
@XmlType(name = "IssueLinkChange")
@XmlAccessorType(XmlAccessType.FIELD)
class IssueLinkChangeVO(linkRole: String? = null,
                        event: Event? = null) : ChangeVO(event) {
    @XmlAttribute(name = "role")
    val role: String? = linkRole!!
    @XmlElement(name = "removed")
    val removed: List<String> = event!!.removedLinks.map { it.toXd<XdIssue>().idReadable }
    @XmlElement(name = "added")
    val added: List<String> = event!!.addedLinks.map { it.toXd<XdIssue>().idReadable }
}
