/*
 * Defines the base "field" element for the listed change field types, writing the given field name
 * as the "name" attribute, which must be non-null because of the !!.
 */
package jetbrains.youtrack.rest.event

import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlSeeAlso
import javax.xml.bind.annotation.XmlType

@XmlRootElement(name = "field")
@XmlType(name = "CompatibleField")
@XmlSeeAlso(AttachmentChangeFieldVO::class,
            ChangeFieldVO::class,
            LinkChangeFieldVO::class,
            SprintChangeFieldVO::class,
            SingleCompatibleFieldVO::class)

open class CompatibleFieldVO(fieldName: String? = null) {

    @XmlAttribute(name = "name")
    val name: String? = fieldName!!
}
