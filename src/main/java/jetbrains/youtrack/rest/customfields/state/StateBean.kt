/*
 * Carries one state of a bundle as an XML state element, adding resolved status and localized name
 * to what BundleElementBean takes from the same state.
 */
package jetbrains.youtrack.rest.customfields.state

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.charisma.customfields.persistence.fields.XdState
import jetbrains.youtrack.rest.customfields.BundleElementBean

@XmlRootElement(name = "state")
@XmlType(name = "StateBean")
@XmlAccessorType(XmlAccessType.FIELD)
class StateBean(state: XdState? = null) : BundleElementBean(state) {
    /**
     * Both fields stay null when the bean is built without a state.
     */
    @XmlAttribute(name = "isResolved")
    var isResolved: Boolean? = state?.isResolved

    @XmlAttribute(name = "localizedName")
    var localizedName: String? = state?.localizedName
}
