/*
 * Gives a reference form of a states bundle that uses the same `stateBundle` root name as the full
 * bean.
 */
package jetbrains.youtrack.rest.customfields.state

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.charisma.customfields.persistence.fields.XdStatesBundle
import jetbrains.youtrack.rest.customfields.BundleElementRef

/**
 * The defaulted null argument gives JAXB the no-argument constructor it needs.
 */
@XmlRootElement(name = "stateBundle")
@XmlType(name = "StateBundleRef")
@XmlAccessorType(value = XmlAccessType.FIELD)
class StateBundleRef(bundle: XdStatesBundle? = null) : BundleElementRef(bundle)
