/*
 * Builds the XML change record for a plain property edit. It turns the event's old and new
 * property values into strings and strips characters that are invalid in XML before they are
 * stored.
 */
package jetbrains.youtrack.rest.event

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.rest.removeInvalidXmlChars

@XmlRootElement(name = "property")
@XmlType(name = "PropertyChange")
@XmlAccessorType(XmlAccessType.FIELD)
class PropertyChangeVO(event: Event? = null) : ChangeVO(event) {
    @XmlElement(name = "oldValue")
    val oldValue: String?
    @XmlElement(name = "newValue")
    val newValue: String?

    init {
        // A null property value stays null rather than becoming the text "null", because let runs
        // only on a non-null receiver.
        oldValue = event!!.oldPropertyValue?.let { removeInvalidXmlChars(it.toString()) }
        newValue = event.newPropertyValue?.let { removeInvalidXmlChars(it.toString()) }
    }
}
