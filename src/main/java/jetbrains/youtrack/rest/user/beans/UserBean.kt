/*
 * Builds a user XML element with the login, names, contact data and Ring ID, plus a link to the
 * user's groups under the admin REST path.
 */
package jetbrains.youtrack.rest.user.beans

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.charisma.ring.ringDataStore
import jetbrains.youtrack.core.persistent.user.XdUser

import webr.framework.url.UrlUtil

@XmlRootElement(name = "user")
@XmlType(name = "UserBean")
@XmlAccessorType(XmlAccessType.FIELD)
class UserBean() {

    @XmlAttribute(name = "login")
    lateinit var login: String

    @XmlAttribute(name = "fullName")
    var fullName: String? = null

    @XmlAttribute(name = "email")
    var email: String? = null

    @XmlAttribute(name = "jabber")
    var jabber: String? = null

    @XmlAttribute(name = "ringId")
    var ringId: String? = null

    /**
     * Declared lateinit, so reading groupsUrl on a bean made by the no-argument constructor throws
     * until it is set.
     */
    @XmlAttribute(name = "groupsUrl")
    lateinit var groupsUrl: String

    constructor(user: XdUser) : this() {
        login = user.login
        fullName = user.fullName
        email = user.email
        jabber = user.jabberAccountName
        ringId = ringDataStore.getUserRingId(user)
        val restPathUri = UrlUtil.getRestPathUri("admin", "user")
        // The login and "group" are added as two path elements, so a login of dev1 gives the
        // admin/user path followed by dev1/group, stored in string form.
        groupsUrl = restPathUri.addPathElements(user.login, "group").toString()
    }
}
