/*
 * Holds a bundle's name as an XML attribute, which JAXB reads straight from the field.
 */
package jetbrains.youtrack.rest.customfields

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlAttribute

import jetbrains.charisma.customfields.persistence.fields.XdBundle

@XmlAccessorType(XmlAccessType.FIELD)
public open class BundleBean() {
    @XmlAttribute(name = "name")
    public var name: String? = null

    /**
     * A null bundle leaves the name null, and JAXB then leaves the attribute out.
     */
    constructor(bundle: XdBundle<*>? = null) : this() {
        this.name = bundle?.name
    }
}
