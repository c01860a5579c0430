/*
 * Turns a custom field value into XML: its description and colour index become attributes, and its
 * name becomes the element's text.
 */
package jetbrains.youtrack.rest.customfields

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlValue

import jetbrains.charisma.customfields.persistence.fields.XdField

@XmlAccessorType(XmlAccessType.FIELD)
public open class BundleElementBean() {
    @XmlAttribute(name = "description")
    public var description: String? = null

    @XmlAttribute(name = "colorIndex")
    public var colorIndex: Int? = null

    @XmlValue
    public var value: String? = null

    /**
     * With no field, all three properties stay null.
     */
    constructor(build: XdField? = null) : this() {
        this.description = build?.description
        // A colour index of 0 is left out
        this.colorIndex = if (build?.colorIndex == 0) null else build?.colorIndex
        this.value = build?.name
    }
}
