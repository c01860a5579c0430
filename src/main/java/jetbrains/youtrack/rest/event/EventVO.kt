/*
 * Base XML/JSON record for an event, carrying its id, timestamp, coarse type and author id, which
 * subclasses extend. Every value is read from the event during construction, so the event must be
 * non-null.
 */
package jetbrains.youtrack.rest.event

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlSeeAlso
import javax.xml.bind.annotation.XmlType

import jetbrains.charisma.ring.ringDataStore
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.XdEventType

@XmlRootElement(name = "event")
@XmlType(name = "Event")
@XmlSeeAlso(DetailedEventVO::class, CompactEventVO::class)
@XmlAccessorType(XmlAccessType.FIELD)
open class EventVO(e: Event? = null) {
    @XmlAttribute(name = "id")
    val id: Long? = e!!.id

    @XmlAttribute(name = "timestamp")
    val timestamp: Long? = e!!.timestamp

    // link and property modifications are reported as a plain modification
    @XmlAttribute(name = "type")
    val type: String? = e!!.type.let {
        // For example MODIFY_PROPERTY is written as MODIFY, while ADD stays ADD.
        when (it) {
            XdEventType.MODIFY_LINK,
            XdEventType.MODIFY_PROPERTY ->
                XdEventType.MODIFY.name

            else -> it.name
        }
    }

    @XmlAttribute(name = "authorId")
    val authorId: String = ringDataStore.getUserRingId(e!!.author) ?: e!!.author.entityId.toString()
}
