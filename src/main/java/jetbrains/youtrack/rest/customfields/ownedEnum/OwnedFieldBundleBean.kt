/*
 * Builds the XML form of an owned-field bundle: each child that is an owned field becomes an
 * OwnedFieldBean written as a "value" element, beside whatever the inherited bundle bean emits.
 */
package jetbrains.youtrack.rest.customfields.ownedEnum

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.charisma.customfields.persistence.fields.XdOwnedField
import jetbrains.charisma.customfields.persistence.fields.XdOwnedFieldBundle
import jetbrains.youtrack.rest.customfields.BundleBean

import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.filterIsInstance

@XmlRootElement(name = "ownedFieldBundle")
@XmlType(name = "OwnedFieldBundleBean")
@XmlAccessorType(XmlAccessType.FIELD)
class OwnedFieldBundleBean(bundle: XdOwnedFieldBundle? = null) : BundleBean(bundle) {
    /**
     * Children of other types are dropped, and sorting by ordinal fixes the output order, so
     * ordinals 2, 0, 1 come out as 0, 1, 2. Without a bundle the list stays null.
     */
    @XmlElement(name = "value")
    var ownedField: List<OwnedFieldBean>? =
        bundle?.children?.filterIsInstance(XdOwnedField)?.asSequence()?.sortedBy { it.ordinal }?.map { OwnedFieldBean(it) }?.toList()
}
