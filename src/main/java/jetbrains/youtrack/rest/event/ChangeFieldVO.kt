/*
 * Carries a generic field change as a "field" element whose oldValue and newValue are the removed
 * and added strings; both lists must be non-null, because the !! throws otherwise.
 */
package jetbrains.youtrack.rest.event

import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

@XmlRootElement(name = "field")
@XmlType(name = "ChangeField")
class ChangeFieldVO(name: String? = null, removedValues: List<String>? = null, addedValues: List<String>? = null) : CompatibleFieldVO(name) {
    @XmlElement(name = "oldValue")
    val oldValue: List<String> = removedValues!!

    @XmlElement(name = "newValue")
    val newValue: List<String> = addedValues!!

}
