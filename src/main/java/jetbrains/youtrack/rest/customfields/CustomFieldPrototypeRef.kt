/*
 * Names a custom field prototype and links to it. The name and localized name come from the
 * prototype, and the prototypes resource builds the URL from that name.
 */
package jetbrains.youtrack.rest.customfields

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.charisma.customfields.persistence.XdAbstractCustomFieldPrototype

@XmlRootElement(name = "customFieldPrototype")
@XmlType(name = "CustomFieldPrototypeRef")
@XmlAccessorType(XmlAccessType.FIELD)
public open class CustomFieldPrototypeRef(prototype: XdAbstractCustomFieldPrototype? = null) {
    @XmlAttribute(name = "name")
    public val name: String

    @XmlAttribute(name = "localizedName")
    public val localizedName: String?

    @XmlAttribute(name = "url")
    public val url: String

    /**
     * name must be set before url, because url is derived from it; a null prototype makes the `!!`
     * throw.
     */
    init {
        this.name = prototype!!.name
        this.localizedName = prototype.localizedName
        this.url = OldRestCustomFieldsPrototypesResource.urlOf(name).toString()
    }
}
