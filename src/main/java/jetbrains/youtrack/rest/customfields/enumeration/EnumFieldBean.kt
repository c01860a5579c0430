/*
 * Maps a persisted enum field to a JAXB value element, adding its localized name as an XML
 * attribute alongside the base bundle element fields.
 */
package jetbrains.youtrack.rest.customfields.enumeration

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.charisma.customfields.persistence.fields.XdEnumField
import jetbrains.youtrack.rest.customfields.BundleElementBean

@XmlRootElement(name = "value")
@XmlType(name = "EnumFieldBean")
@XmlAccessorType(XmlAccessType.FIELD)
class EnumFieldBean : BundleElementBean {

    @XmlAttribute(name = "localizedName")
    var localizedName: String? = null

    /**
     * With a null field, as in the no-argument constructor JAXB uses, localizedName stays null and
     * the attribute is left out.
     */
    @JvmOverloads constructor(enumField: XdEnumField? = null) : super(enumField) {
        this.localizedName = enumField?.localizedName
    }
}
