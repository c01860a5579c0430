/*
 * Serializes a custom field type by its name together with a URL to it, under the same
 * customFieldType element name the plain type bean uses.
 */
package jetbrains.youtrack.rest.customfields

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.charisma.customfields.plugin.CustomFieldType

@XmlRootElement(name = "customFieldType")
@XmlType(name = "CustomFieldTypeRef")
@XmlAccessorType(XmlAccessType.FIELD)
public class CustomFieldTypeRef(type: CustomFieldType<*, *>? = null) {
    @XmlAttribute(name = "name")
    public val name: String

    @XmlAttribute(name = "url")
    public val url: String

    /**
     * The URL is built from the name assigned just before it, so these two lines must keep their
     * order; a null type throws at the `!!`.
     */
    init {
        this.name = type!!.name
        this.url = OldRestCustomTypesResource.urlOf(name).toString()
    }
}
