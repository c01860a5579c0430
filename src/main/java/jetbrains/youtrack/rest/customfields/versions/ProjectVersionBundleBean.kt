/*
 * Builds the JAXB "versions" element for a project version bundle, turning each child that is a
 * project version into a ProjectVersionBean.
 */
package jetbrains.youtrack.rest.customfields.versions

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.charisma.customfields.persistence.fields.XdProjectVersion
import jetbrains.charisma.customfields.persistence.fields.XdProjectVersionsBundle
import jetbrains.youtrack.rest.customfields.BundleBean

import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.filterIsInstance

@XmlRootElement(name = "versions")
@XmlType(name = "ProjectVersionBundleBean")
@XmlAccessorType(XmlAccessType.FIELD)
class ProjectVersionBundleBean(bundle: XdProjectVersionsBundle? = null) : BundleBean(bundle) {

    /**
     * Children that are not versions are dropped and the rest are ordered by ordinal, so children
     * with ordinals 2, 0, 1 are written as 0, 1, 2; a null bundle leaves the whole list null.
     */
    @XmlElement(name = "version")
    var version: List<ProjectVersionBean>? = bundle?.children?.filterIsInstance(XdProjectVersion)?.asSequence()?.sortedBy { it.ordinal }?.map { ProjectVersionBean(it) }?.toList()
}
