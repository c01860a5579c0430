/*
 * Exposes a custom field type as a customFieldType element that carries only the type's name.
 */
package jetbrains.youtrack.rest.customfields

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.charisma.customfields.plugin.CustomFieldType

@XmlRootElement(name = "customFieldType")
@XmlType(name = "CustomFieldTypeBean")
@XmlAccessorType(XmlAccessType.FIELD)
public class CustomFieldTypeBean(type: CustomFieldType<*, *>? = null) {
    @XmlAttribute(name = "name")
    public val name: String

    init {
        // A type is required: with the default null argument the `!!` throws.
        this.name = type!!.name
    }
}
