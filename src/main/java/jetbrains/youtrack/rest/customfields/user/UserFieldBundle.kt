package jetbrains.youtrack.rest.customfields.user

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.charisma.customfields.persistence.fields.XdUsersBundle
import jetbrains.youtrack.rest.customfields.BundleBean
import jetbrains.youtrack.rest.group.UserGroupRef
import jetbrains.youtrack.rest.user.beans.UserRef

import kotlinx.dnq.query.asSequence

/**
 * A users bundle with its members: the individual users and the groups, or, as a plain user list,
 * every user of the bundle and no groups.
 */
@XmlRootElement(name = "userBundle")
@XmlType(name = "UserFieldBundle")
@XmlAccessorType(XmlAccessType.FIELD)
class UserFieldBundle(bundle: XdUsersBundle? = null, plainUserList: Boolean = false) : BundleBean(bundle) {
    @XmlElement(name = "user")
    var user: List<UserRef>? = bundle
        ?.let { if (plainUserList) it.users else it.individuals }
        ?.asSequence()
        ?.map { UserRef(it) }
        ?.toList()

    @XmlElement(name = "userGroup")
    var userGroup: List<UserGroupRef>? = bundle
        ?.takeIf { !plainUserList }
        ?.groups
        ?.asSequence()
        ?.map { UserGroupRef(it) }
        ?.toList()
}
