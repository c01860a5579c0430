/*
 * Maps a user to an XML <user> element whose login, ringId and url attributes JAXB reads straight
 * from the fields.
 */
package jetbrains.youtrack.rest.user.beans

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.charisma.ring.ringDataStore
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.rest.user.getUserUrl

@XmlRootElement(name = "user")
@XmlType(name = "UserRef")
@XmlAccessorType(XmlAccessType.FIELD)
class UserRef() {

    @XmlAttribute(name = "login")
    public lateinit var login: String

    @XmlAttribute(name = "ringId")
    public var ringId: String? = null

    @XmlAttribute(name = "url")
    public lateinit var url: String

    public constructor(user: XdUser) : this() {
        this.login = user.login
        this.ringId = ringDataStore.getUserRingId(user)
        this.url = getUserUrl(user.login).toString()
    }
}
