/*
 * Lists an event's removed and added links as id strings, for XML or JSON output. The event must
 * be non-null.
 */
package jetbrains.youtrack.rest.event

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType
import jetbrains.youtrack.api.events.Event

@XmlRootElement(name = "linkChange")
@XmlType(name = "LinkChange")
@XmlAccessorType(XmlAccessType.FIELD)
class LinkChangeVO(event: Event? = null) : ChangeVO(event) {
    /**
     * toIdString is used here, unlike the readable issue ids in IssueLinkChangeVO.
     */
    @XmlElement(name = "removed")
    val removed: List<String> = event!!.removedLinks.map { it.toIdString() }
    @XmlElement(name = "added")
    val added: List<String> = event!!.addedLinks.map { it.toIdString() }
}
