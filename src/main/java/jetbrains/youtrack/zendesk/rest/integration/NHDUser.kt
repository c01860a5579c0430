/*
 * Builds the XML "user" element from a user sharing record's uuid and the linked user's full name.
 * Nothing here sets role, so it stays null unless assigned later.
 */
package jetbrains.youtrack.zendesk.rest.integration

import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.youtrack.zendesk.persistent.XdUserSharingInfo

@XmlRootElement(name = "user") @XmlType(name = "NHDUser")
class NHDUser(userInfo: XdUserSharingInfo? = null) {
    @field:XmlElement(name = "uuid") var uuid = userInfo?.uuid
    @field:XmlElement(name = "name") var name = userInfo?.user?.fullName
    @field:XmlElement(name = "role") var role : String? = null
}
