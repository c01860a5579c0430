/*
 * Extends the base event record with a change element whose content depends on the event.
 */
package jetbrains.youtrack.rest.event

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlSeeAlso
import javax.xml.bind.annotation.XmlType

import jetbrains.youtrack.api.events.Event

@XmlRootElement(name = "event")
@XmlType(name = "DetailedEvent")
@XmlSeeAlso(IssueEventVO::class)
@XmlAccessorType(XmlAccessType.FIELD)
open class DetailedEventVO(e: Event? = null) : EventVO(e) {

    /**
     * Built from the event by eventMarshaller; a null result leaves the change element out of the
     * output.
     */
    @XmlElement(name = "change")
    private val change: ChangeVO? = eventMarshaller.marshall(e!!)
}
