/*
 * Serializes an owned custom-field value to XML, adding its owner's login as an attribute to what
 * the inherited bundle-element bean writes.
 */
package jetbrains.youtrack.rest.customfields.ownedEnum

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.charisma.customfields.persistence.fields.XdOwnedField
import jetbrains.youtrack.api.user.userAnonymizationService
import jetbrains.youtrack.rest.customfields.BundleElementBean

@XmlRootElement(name = "ownedField")
@XmlType(name = "OwnedFieldBean")
@XmlAccessorType(XmlAccessType.FIELD)
class OwnedFieldBean(enumField: XdOwnedField? = null) : BundleElementBean(enumField) {
    /**
     * This is null when there is no field or no owner, or when the anonymization service says the
     * owner must be hidden.
     */
    @XmlAttribute(name = "owner")
    var owner: String? = enumField?.owner?.takeIf { !userAnonymizationService.shouldAnonymize(it) }?.login
}
