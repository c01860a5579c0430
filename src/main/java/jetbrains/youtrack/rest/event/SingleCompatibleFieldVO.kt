/*
 * Carries one named compatible field with a single string value for XML output. The value must be
 * non-null, because !! throws otherwise.
 */
package jetbrains.youtrack.rest.event

import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

@XmlRootElement(name = "field")
@XmlType(name = "SingleCompatibleField")
class SingleCompatibleFieldVO(name: String? = null, singleValue: String? = null) : CompatibleFieldVO(name) {
    @XmlElement(name = "value")
    val value: String = singleValue!!
}
