/*
 * Builds a user XML element with the login, the full name and the user's Ring ID, which is looked
 * up through ringDataStore when the bean is built.
 */
package jetbrains.youtrack.rest.user.beans

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.charisma.ring.ringDataStore
import jetbrains.youtrack.core.persistent.user.XdUser

@XmlRootElement(name = "user")
@XmlType(name = "SystemUserBean")
@XmlAccessorType(XmlAccessType.FIELD)
class SystemUserBean() {

    @XmlAttribute(name = "login")
    lateinit var login: String

    @XmlAttribute(name = "fullName")
    var fullName: String? = null

    @XmlAttribute(name = "ringId")
    var ringId: String? = null

    constructor(user: XdUser) : this() {
        login = user.login
        fullName = user.fullName
        // The ID is fetched once here, so the bean keeps whatever value the store returned at
        // construction.
        ringId = ringDataStore.getUserRingId(user)
    }
}
