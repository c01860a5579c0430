/*
 * Maps a persisted builds bundle to a buildBundle element whose repeated build children are
 * BuildBean copies of the bundle's elements, ordered by ordinal.
 */
package jetbrains.youtrack.rest.customfields.build

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.charisma.customfields.persistence.fields.XdBuildsBundle
import jetbrains.youtrack.rest.customfields.BundleBean

import kotlinx.dnq.query.asSequence

@XmlRootElement(name = "buildBundle")
@XmlType(name = "BuildBundleBean")
@XmlAccessorType(XmlAccessType.FIELD)
class BuildBundleBean : BundleBean {

    @XmlElement(name = "build")
    var build: List<BuildBean>? = null

    @JvmOverloads constructor(bundle: XdBuildsBundle? = null) : super(bundle) {
        // Re-sorts by ordinal whatever order sortedElements yields, so ordinals 2, 0, 1 come out
        // as 0, 1, 2; a null bundle leaves the list null, an empty one gives an empty list.
        this.build = bundle?.sortedElements?.asSequence()
                ?.sortedBy { it.ordinal }
                ?.map { BuildBean(it) }
                ?.toList()
    }
}
