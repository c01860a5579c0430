/*
 * Short reference form of an owned-field bundle: it shares the ownedFieldBundle root element name
 * with the full bean but is registered under its own XML type name.
 */
package jetbrains.youtrack.rest.customfields.ownedEnum

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.charisma.customfields.persistence.fields.XdOwnedFieldBundle
import jetbrains.youtrack.rest.customfields.BundleElementRef

@XmlRootElement(name = "ownedFieldBundle")
@XmlType(name = "OwnedFieldBundleRef")
@XmlAccessorType(XmlAccessType.FIELD)
class OwnedFieldBundleRef(bundle: XdOwnedFieldBundle? = null) : BundleElementRef(bundle)
