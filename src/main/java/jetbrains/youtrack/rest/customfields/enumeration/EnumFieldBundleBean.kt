/*
 * Maps an enum fields bundle to an enumeration element listing its enum-field children as value
 * elements in ordinal order.
 */
package jetbrains.youtrack.rest.customfields.enumeration

import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.charisma.customfields.persistence.fields.XdEnumField
import jetbrains.charisma.customfields.persistence.fields.XdEnumFieldsBundle
import jetbrains.youtrack.rest.customfields.BundleBean

import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.filterIsInstance

@XmlRootElement(name = "enumeration")
@XmlType(name = "EnumFieldBundleBean")
class EnumFieldBundleBean : BundleBean {

    @XmlElement(name = "value")
    var value: List<EnumFieldBean>? = null

    @JvmOverloads constructor(bundle: XdEnumFieldsBundle? = null) : super(bundle) {
        // Only children of the XdEnumField type are kept, then sorted by ordinal with ties keeping
        // query order; a null bundle yields a null list rather than an empty one.
        this.value = bundle
                ?.children
                ?.filterIsInstance(XdEnumField)
                ?.asSequence()
                ?.sortedBy { it.ordinal }
                ?.map { EnumFieldBean(it) }
                ?.toList()
    }
}
