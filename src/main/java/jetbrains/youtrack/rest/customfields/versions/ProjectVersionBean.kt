/*
 * Maps one project version entity onto a JAXB "version" element. It adds the release date,
 * released flag and archived flag to what BundleElementBean carries, reading each value once when
 * the bean is built.
 */
package jetbrains.youtrack.rest.customfields.versions

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.charisma.customfields.persistence.fields.XdProjectVersion
import jetbrains.youtrack.rest.customfields.BundleElementBean

@XmlRootElement(name = "version")
@XmlType(name = "ProjectVersionBean")
@XmlAccessorType(XmlAccessType.FIELD)
class ProjectVersionBean(enumField: XdProjectVersion? = null) : BundleElementBean(enumField) {

    /**
     * Null when no entity is given, and JAXB then leaves the attribute out.
     */
    @XmlAttribute(name = "releaseDate")
    var releaseDate: Long? = enumField?.releaseDate

    @XmlAttribute(name = "released")
    var released: Boolean? = enumField?.released

    @XmlAttribute(name = "archived")
    var archived: Boolean? = enumField?.archived
}
