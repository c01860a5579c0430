/*
 * Converts a user entity into a Hub user DTO for export. build copies the ban flag, visible name
 * and login, and assembles a profile with jabber and a checked email. It then attaches project
 * roles, group references and details from shared builders. Group references carry only Hub ids.
 */
package jetbrains.youtrack.ring.export.dto

import java.util.regex.Pattern

import jetbrains.jetpass.rest.dto.EmailJSON
import jetbrains.jetpass.rest.dto.JabberJSON
import jetbrains.jetpass.rest.dto.ProfileJSON
import jetbrains.jetpass.rest.dto.UserGroupJSON
import jetbrains.jetpass.rest.dto.UserJSON
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.xdAllUsersGroup
import jetbrains.youtrack.persistent.userRoles
import jetbrains.youtrack.ring.export.roleJsonBuilder
import jetbrains.youtrack.ring.export.userDetailJsonBuilder
import jetbrains.youtrack.ring.hubUuid
import kotlinx.dnq.query.toList
import mu.KLogging

open class ExportUserHubDtoBuilder : HubDtoBuilder<XdUser, UserJSON> {
    override fun build(entity: XdUser): UserJSON {
        val userDto = UserJSON()
        userDto.isBanned = entity.banned
        userDto.setName(entity.visibleName)
        val profile = ProfileJSON()
        val jabber = JabberJSON()
        jabber.setJabber(entity.jabberAccountName)
        profile.jabber = jabber
        profile.email = toEmailJson(entity)
        userDto.profile = profile
        userDto.login = entity.login

        userDto.projectRoles = roleJsonBuilder.toHubProjectRolesJson(entity.userRoles.toList())
        userDto.groups = getUserGroupsJSON(entity)
        userDto.details = userDetailJsonBuilder.getUserDetails(entity)
        return userDto
    }

    /**
     * Each of the user's groups that has a Hub id becomes a DTO holding only that id, and groups
     * without one are dropped. The all-users group is then appended last without checking whether
     * it is already in the list.
     */
    protected fun getUserGroupsJSON(user: XdUser): List<UserGroupJSON> {
        val includeAllUsersGroup = UserGroupJSON().apply {
            id = xdAllUsersGroup.hubUuid
        }

        return user.groups
            .toList()
            .filter { it.hubUuid != null }
            .map {
                UserGroupJSON().apply {
                    id = it.hubUuid
                }
            } + includeAllUsersGroup
    }

    companion object : KLogging() {
        // Simple check of email by domain format: aa@bb.cc | aa-a@b-b.cc
        private const val HUB_EMAIL_REGEXP = "([\\w-]+([+.][\\w-]+)*)@([\\w-]+\\.)+[a-z]{2,}\$"
        private val HUB_EMAIL_PATTERN = Pattern.compile(HUB_EMAIL_REGEXP, Pattern.CASE_INSENSITIVE)

        fun toEmailJson(user: XdUser): EmailJSON? {
            val savedEmail = user.email ?: return null
            return if (HUB_EMAIL_PATTERN.matcher(savedEmail).matches()) EmailJSON().apply {
                this.email = user.email
                // only the root user's email is exported as verified
                if (user.root) this.isVerified = true
            }
            else {
                logger.warn("Email ${user.email} is not valid and cannot be exported into Hub")
                null
            }
        }
    }
}
