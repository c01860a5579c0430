/*
 * Turns an XdUser into a user XML element holding the login, contact details, avatar URL and guest
 * flag. It also holds two values that the constructor reads from the user's profiles: the filter
 * folder and the last created project.
 */
package jetbrains.youtrack.rest.user.beans

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.charisma.persistent.issueFolders.issueFoldersMapping
import jetbrains.charisma.service.userProfileService
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.persistent.avatarUrl
import jetbrains.youtrack.persistent.profile

@XmlRootElement(name = "user")
@XmlType(name = "User")
@XmlAccessorType(XmlAccessType.FIELD)
class User() {
    @field:XmlAttribute(name = "filterFolder")
    var filterFolder: String? = null

    @field:XmlAttribute(name = "lastCreatedProject")
    var lastCreatedProject: String? = null

    @field:XmlAttribute(name = "login")
    lateinit var login: String

    @field:XmlAttribute(name = "email")
    var email: String? = null

    @field:XmlAttribute(name = "jabber")
    var jabber: String? = null

    @field:XmlAttribute(name = "fullName")
    var fullName: String? = null

    @field:XmlAttribute(name = "avatar")
    var avatar: String? = null

    /**
     * Stays false for a bean made by the no-argument constructor.
     */
    @field:XmlAttribute(name = "guest")
    var guest: Boolean = false

    constructor(user: XdUser) : this() {
        // Null when the profile has no filter folder; otherwise the folder entity is wrapped
        // through issueFoldersMapping to obtain its fully qualified folder id.
        filterFolder = user.profile.filterFolder?.let { issueFoldersMapping.wrap(it.entity).fqFolderId }
        // A missing last created issue or a missing project at any step yields null rather than an
        // error.
        lastCreatedProject = userProfileService.getGeneralUserProfile(user).lastCreatedIssue?.project?.shortName
        login = user.login
        email = user.email
        jabber = user.jabberAccountName
        fullName = user.fullName
        avatar = user.avatarUrl
        guest = user.isGuest
    }
}
