/*
 * Wraps a builds bundle as a reference element adding no fields to the base ref, under the same
 * buildBundle root name as BuildBundleBean.
 */
package jetbrains.youtrack.rest.customfields.build

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.charisma.customfields.persistence.fields.XdBuildsBundle
import jetbrains.youtrack.rest.customfields.BundleElementRef

@XmlRootElement(name = "buildBundle")
@XmlType(name = "BuildBundleRef")
@XmlAccessorType(XmlAccessType.FIELD)
class BuildBundleRef : BundleElementRef {

    /**
     * The null default yields the no-argument constructor JAXB needs.
     */
    @JvmOverloads constructor(bundle: XdBuildsBundle? = null) : super(bundle)
}
