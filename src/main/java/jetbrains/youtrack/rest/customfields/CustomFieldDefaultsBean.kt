/*
 * Carries one name and value pair from a field prototype's defaults, serialized as a defaultParam
 * element with two attributes.
 */
package jetbrains.youtrack.rest.customfields

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

@XmlRootElement(name = "defaultParam")
@XmlType(name = "CustomFieldDefaultsBean")
@XmlAccessorType(XmlAccessType.FIELD)
public class CustomFieldDefaultsBean(name: String? = null, value: String? = null) {
    @XmlAttribute(name = "name")
    public val name: String? = name

    @XmlAttribute(name = "value")
    public val value: String? = value
}
