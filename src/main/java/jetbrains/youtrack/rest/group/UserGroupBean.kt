/*
 * Carries a user group's name, autoJoin flag and description as XML attributes for REST responses,
 * copied from an XdUserGroup.
 */
package jetbrains.youtrack.rest.group

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.youtrack.core.persistent.user.XdUserGroup

@XmlRootElement(name = "userGroup")
@XmlType(name = "UserGroupBean")
@XmlAccessorType(XmlAccessType.FIELD)
class UserGroupBean {
    constructor(group: XdUserGroup) {
        this.name = group.name
        this.autoJoin = group.addNewUser
        this.description = group.description
    }

    /**
     * No-argument constructor for JAXB; objects built through it leave name uninitialized until it
     * is set.
     */
    constructor()

    @XmlAttribute(name = "name")
    lateinit var name: String
    @XmlAttribute(name = "autoJoin")
    var autoJoin: Boolean = false
    @XmlAttribute(name = "description")
    var description: String? = null
}
