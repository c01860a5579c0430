package jetbrains.youtrack.rest.customfields.user

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.charisma.customfields.persistence.fields.XdUsersBundle
import jetbrains.youtrack.rest.customfields.BundleElementRef

/**
 * Same root element as UserFieldBundle, without the members.
 */
@XmlRootElement(name = "userBundle")
@XmlType(name = "UserFieldBundleRef")
@XmlAccessorType(XmlAccessType.FIELD)
class UserFieldBundleRef(bundle: XdUsersBundle? = null) : BundleElementRef(bundle)
