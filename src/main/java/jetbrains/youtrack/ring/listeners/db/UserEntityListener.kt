/*
 * Mirrors changes to local users into the hub. New human users are exported. Updates are pushed
 * through an adapter built from the previous state, and password or group-membership changes
 * trigger extra hub calls. Deletion does nothing here. areChangesInterestingForHub decides which
 * edits count, and it excludes system and service accounts in the same way added does.
 */
package jetbrains.youtrack.ring.listeners.db

import javax.ws.rs.NotFoundException

import jetbrains.jetpass.auth.module.core.rest.client.json.LoginuserdetailsJSON
import jetbrains.jetpass.client.accounts.UserClient
import jetbrains.jetpass.client.accounts.UserDetailClient
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.persistent.userRoles
import jetbrains.youtrack.ring.export.dto.ExportUserHubDtoBuilder
import jetbrains.youtrack.ring.export.dto.UpdateUserHubDtoBuilder
import jetbrains.youtrack.ring.export.hubAdapterFactory
import jetbrains.youtrack.ring.export.userDetailJsonBuilder
import jetbrains.youtrack.ring.client.hubClient
import jetbrains.youtrack.ring.hubUuid
import jetbrains.youtrack.ring.hubUuidNotNull
import jetbrains.youtrack.ring.isTeam
import jetbrains.youtrack.ring.persistence.ringSettings

import kotlinx.dnq.query.toList
import kotlinx.dnq.util.getRemovedLinks
import kotlinx.dnq.util.hasChanges

import mu.KLogging

class UserEntityListener : HubReplicatingEntityAdapter<XdUser>() {

    companion object : KLogging()

    override fun removed(removed: XdUser) {}

    /**
     * The old snapshot feeds UpdateUserHubDtoBuilder so the adapter can compare previous and
     * current values. The password and group steps run only after the profile update, each gated
     * by its own hasChanges check.
     */
    override fun updated(old: XdUser, current: XdUser) {
        hubAdapterFactory.getUserAdapter(UpdateUserHubDtoBuilder(old)).update(current)
        if (old.hasChanges(XdUser::password)) {
            updatePassword(current)
        }
        if (old.hasChanges(XdUser::groups)) {
            // Only the links removed in this change are passed, so groups the user just joined are
            // not touched here.
            removeFromGroups(current, old.getRemovedLinks(XdUser::groups).toList())
        }
    }

    /**
     * Fetches the user's hub details page with null for both arguments and keeps the login entries
     * that match. It then overwrites each one with freshly built local login details.
     */
    private fun updatePassword(user: XdUser) {
        val localDetails = userDetailJsonBuilder.getLoginUserDetailsJSON(user)

        // push the local login details to every hub login detail belonging to this service or e-mail
        val filtered = userClient.getUserDetailsClient(user.hubUuidNotNull).getUserDetailPage(null, null).items
                .filter { it is LoginuserdetailsJSON && credentialsMatch(it, user) }

        for (detail in filtered) {
            // The id is asserted non-null, so a matching detail without an id throws here.
            userDetailsClient.updateUserDetail(detail.id!!, localDetails)
        }
    }

    /**
     * A group without a hub uuid is only logged. Teams and ordinary groups go to different
     * clients, both addressed by a member id built from the hub endpoint, "users/" and the user's
     * hub uuid.
     */
    private fun removeFromGroups(user: XdUser, groups: Iterable<XdUserGroup>) {
        for (group in groups) {
            val uuid = group.hubUuid
            if (uuid != null) {
                if (group.isTeam()) {
                    removeSafe(group, user) {
                        teamsClient.deleteTeamMember(uuid, modelBuilder.getTeamMemberJSON("${hubClient.endpoint}users/${user.hubUuidNotNull}").getId())
                    }
                } else {
                    removeSafe(group, user) {
                        userGroupsClient.deleteGroupMember(uuid, modelBuilder.getGroupMemberJSON("${hubClient.endpoint}users/${user.hubUuidNotNull}").getId())
                    }
                }
            } else {
                logger.warn { "Cannot remove user from group ${group.presentation}: no hub uuid of group" }
            }
        }
    }

    /**
     * A detail matches if its origin service id equals the configured service id, or if its e-mail
     * equals the local user's e-mail. A missing origin service or e-mail only fails that half of
     * the test.
     */
    private fun credentialsMatch(hubDetails: LoginuserdetailsJSON, localUser: XdUser): Boolean {
        val originService = hubDetails.getOriginService()
        val email = hubDetails.email
        val matchedByService = originService != null && ringSettings.serviceId == originService.getId()
        val matchedByEmail = email != null && email.email == localUser.email
        return matchedByService || matchedByEmail
    }

    /**
     * System and service users are never exported.
     */
    override fun added(added: XdUser) {
        if (added.looksLikeHuman()) {
            hubAdapterFactory.getUserAdapter(ExportUserHubDtoBuilder()).export(added)
        }
    }

    /**
     * Non-short-circuit or evaluates every hasChanges call. Any change to the name fields, jabber
     * account, e-mail, roles or groups counts, but the final and makes the result false for system
     * or service users.
     */
    override fun areChangesInterestingForHub(old: XdUser, current: XdUser): Boolean {
        var check = old.hasChanges(XdUser::name)
        check = check or (old.hasChanges(XdUser::fullName) ||
                old.hasChanges(XdUser::firstName) ||
                old.hasChanges(XdUser::lastName) ||
                old.hasChanges(XdUser::jabberAccountName) ||
                old.hasChanges(XdUser::email))
        check = check or (old.hasChanges(XdUser::userRoles) ||
                old.hasChanges(XdUser::groups))
        return check and current.looksLikeHuman()
    }

    private val userClient: UserClient
        get() = hubClient.accountsClient.userClient

    private val userDetailsClient: UserDetailClient
        get() = hubClient.accountsClient.userDetailClient

    private fun XdUser.looksLikeHuman() = !isSystem && !isService

    /**
     * Only NotFoundException is caught and logged, so a member already missing from the hub group
     * does not stop the loop. Any other exception propagates.
     */
    private fun removeSafe(group: XdUserGroup, user: XdUser, action: () -> Unit) {
        try {
            action()
        } catch (e: NotFoundException) {
            logger.warn { "Cannot remove ${user.login} from group ${group.presentation}: group member not found for non-noll hub uuid of group" }
        }
    }
}
