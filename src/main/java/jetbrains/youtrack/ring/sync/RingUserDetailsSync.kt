/*
 * Copies a Hub user's state onto the matching local XdUser: login, email and jabber, custom
 * profile attributes, full name, banned flag and group membership. syncUserDetails fixes the order
 * of these steps. The guest only receives the banned flag, and syncLocale is a separate entry
 * point that syncUserDetails does not call. A null name or banned flag from Hub leaves the local
 * value as it is, while null contacts overwrite the local ones.
 */
package jetbrains.youtrack.ring.sync

import jetbrains.charisma.main.isNotEmpty
import jetbrains.charisma.persistent.hubUuidResolver
import jetbrains.charisma.service.userProfileService
import jetbrains.jetpass.api.authority.User
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.ring.isTeam
import jetbrains.youtrack.ring.persistence.XdCustomProfileAttribute
import jetbrains.youtrack.ring.persistence.customAttributes
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.isEmpty
import kotlinx.dnq.query.isNotEmpty
import kotlinx.dnq.query.toList
import mu.KLogging

class RingUserDetailsSync {
    companion object : KLogging()

    fun syncUserDetails(localUser: XdUser, remoteUser: User) {
        logger.trace("Syncing user data: ${localUser.login}")
        syncLogin(localUser, remoteUser.login)
        syncContacts(localUser, remoteUser)
        syncAttributes(localUser, remoteUser)
        remoteUser.name?.let { localUser.fullName = it }
        remoteUser.isBanned?.let { localUser.banned = it }
        syncGroups(localUser, remoteUser)
    }

    fun syncGuestDetails(localUser: XdUser, remoteUser: User) {
        logger.trace("Syncing user data: guest")
        remoteUser.isBanned?.let { localUser.banned = it }
    }

    private fun syncLogin(user: XdUser, hubLogin: String?) {
        if (hubLogin == null) {
            logger.warn("Received null login for user ${user.login} from Hub. Local login will be preserved.")
            return
        }
        // The login changes only when Hub sends a different value and the filtered user query
        // comes back empty. Otherwise the local login stays and a warning is logged.
        if (hubLogin != user.login) {
            if (XdUser.all()
                    .filter(RingUserDetailsSyncSyncLoginClosure(hubLogin))
                    .isEmpty
            ) {
                user.login = hubLogin
            } else {
                logger.warn("Cannot update login field for user ${user.login}. Login value from Hub ($hubLogin) is not unique.")
            }
        }
    }

    /**
     * The user's own groups in Hub become the local groups; project teams are synced with their team, and the
     * All Users group holds every user anyway.
     */
    private fun syncGroups(user: XdUser, remoteUser: User) {
        // Group ids that do not resolve locally are dropped silently rather than failing the sync.
        val groups = (remoteUser.groups ?: emptyList()).mapNotNull { hubUuidResolver.resolveGroup(it.id) }.filterNot { it.allUsersGroup }
        // Iterating a toList() snapshot keeps removals from changing the live association while it
        // is being walked. Team groups stay even if Hub omits them.
        user.groups.toList().filterNot { it.isTeam() || it in groups }.forEach { user.groups.remove(it) }
        groups.forEach { user.groups.add(it) }
    }

    private fun syncContacts(user: XdUser, remoteUser: User) {
        // These are assigned unconditionally, so a Hub profile without an email or jabber entry
        // clears the local value.
        user.email = remoteUser.profile?.email?.email
        user.jabberAccountName = remoteUser.profile?.jabber?.jabber
    }

    fun syncLocale(user: XdUser, remoteUser: User) {
        remoteUser.profile?.locale?.let { hubLocale ->
            val localeEntry = localizer.allLocales.firstOrNull {
                // Only the language is compared, so the first YouTrack locale with that language
                // wins and any regional part of the Hub locale is ignored.
                it.locale.language == hubLocale.language
            }
            if (localeEntry == null) {
                logger.warn("Can't sync locale for user ${user.login}. No matching YouTrack locale found for Hub language [${hubLocale.language}]")
                return
            }
            userProfileService.getGeneralUserProfile(user).locale = localeEntry.locale
        }
    }

    fun syncAttributes(localUser: XdUser, remoteUser: User) {
        val remoteAttributes = remoteUser.profile?.attributes ?: emptyList()
        // When both sides are empty nothing is touched. Otherwise three passes run: drop local
        // attributes whose name Hub lacks, create the missing ones, then overwrite every local
        // attribute from its remote match.
        if (remoteAttributes.isNotEmpty() || localUser.customAttributes.isNotEmpty) {
            localUser.customAttributes.toList()
                .filterNot { local -> remoteAttributes.any { remote -> local.name == remote.prototype.name } }
                .forEach { localUser.customAttributes.remove(it) }

            remoteAttributes
                .filterNot { remote ->
                    localUser.customAttributes
                        .toList()
                        .any { local -> local.name == remote.prototype.name }
                }
                .forEach { localUser.customAttributes.add(XdCustomProfileAttribute.new(RingUserDetailsSyncSyncAttributesClosure4x1(localUser, it))) }

            // After the first two passes every local name has a remote match, and firstOrNull
            // takes the first one if Hub repeats a name. A null remote type fails on the `!!`.
            localUser.customAttributes.toList().forEach { local ->
                val remote = remoteAttributes.firstOrNull { it.prototype.name == local.name }
                    ?: throw IllegalStateException("No remote attribute by the name '${local.name}'")
                local.name = remote.prototype.name
                local.type = remote.prototype.type!!
                local.value = remote.value
            }
        }
    }
}
