/*
 * Maps a persisted build to a JAXB build element, adding its assemble date as an XML attribute on
 * top of the base bundle element fields.
 */
package jetbrains.youtrack.rest.customfields.build

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.charisma.customfields.persistence.fields.XdBuild
import jetbrains.youtrack.rest.customfields.BundleElementBean

@XmlRootElement(name = "build")
@XmlType(name = "BuildBean")
@XmlAccessorType(XmlAccessType.FIELD)
class BuildBean : BundleElementBean {

    @XmlAttribute(name = "assembleDate")
    var assembleDate: Long? = null

    /**
     * The null default also gives JAXB a no-argument constructor; with no build, assembleDate
     * stays null and the attribute is not written.
     */
    @JvmOverloads constructor(build: XdBuild? = null) : super(build) {
        this.assembleDate = build?.assembleDate
    }
}
