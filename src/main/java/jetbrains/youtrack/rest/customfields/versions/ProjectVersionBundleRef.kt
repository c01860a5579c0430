/*
 * Declares the "versionBundle" reference element for a project version bundle; every value it
 * writes comes from BundleElementRef, given the bundle or null.
 */
package jetbrains.youtrack.rest.customfields.versions

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.charisma.customfields.persistence.fields.XdProjectVersionsBundle
import jetbrains.youtrack.rest.customfields.BundleElementRef

@XmlRootElement(name = "versionBundle")
@XmlType(name = "ProjectVersionBundleRef")
@XmlAccessorType(XmlAccessType.FIELD)
class ProjectVersionBundleRef(bundle: XdProjectVersionsBundle? = null) : BundleElementRef(bundle)
