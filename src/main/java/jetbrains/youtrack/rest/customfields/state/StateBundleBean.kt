/*
 * Exposes a states bundle as a JAXB-serialisable bean. Each child state becomes a `state` element,
 * in ordinal order.
 */
package jetbrains.youtrack.rest.customfields.state

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.charisma.customfields.persistence.fields.XdState
import jetbrains.charisma.customfields.persistence.fields.XdStatesBundle
import jetbrains.youtrack.rest.customfields.BundleBean

import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.filterIsInstance

@XmlRootElement(name = "stateBundle")
@XmlType(name = "StateBundleBean")
@XmlAccessorType(value = XmlAccessType.FIELD)
class StateBundleBean(bundle: XdStatesBundle? = null) : BundleBean(bundle) {
    /**
     * Only children that are XdState are kept, sorted by ordinal and wrapped in StateBean. A null
     * bundle leaves this null rather than an empty list.
     */
    @XmlElement(name = "state")
    var state = bundle?.children
        ?.filterIsInstance(XdState)
        ?.asSequence()
        ?.sortedBy { it.ordinal }
        ?.map { StateBean(it) }
        ?.toList()
}
