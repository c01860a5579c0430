/*
 * Maps a Hub user group onto one local XdUserGroup and copies its details. resolve takes the local
 * groups that MergeIterable.group yields for the remote group. If there are none, a group is
 * looked up or created by name; otherwise RingGroupMerger folds them into one. The chosen group
 * gets the Hub id, and, unless it is the all-users group, its name, description and icon are
 * synced. The string constructor fetches the group from Hub, limited to the fields in
 * SYNC_PARTIAL.
 */
package jetbrains.youtrack.ring.sync

import com.intellij.hub.core.data.uri.DataURI
import jetbrains.jetpass.api.authority.UserGroup
import jetbrains.jetpass.client.FieldPartial
import jetbrains.jetpass.client.accounts.Partial
import jetbrains.youtrack.core.persistent.XdPersistentFile
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.core.persistent.xdAllUsersGroup
import jetbrains.youtrack.persistent.setIcon
import jetbrains.youtrack.ring.client.hubClient
import jetbrains.youtrack.ring.hubUuid
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.isEmpty
import mu.KLogging

class RingGroup {

    private val remoteGroup: UserGroup?

    constructor(remoteGroup: UserGroup?) {
        this.remoteGroup = remoteGroup
    }

    constructor(hubGroupUuid: String) {
        this.remoteGroup = hubClient.accountsClient.userGroupClient.getUserGroup(hubGroupUuid, SYNC_PARTIAL)
    }

    fun resolve(): XdUserGroup? {
        // A missing remote group resolves to null.
        if (remoteGroup == null) return null
        val qualifiedUsers = MergeIterable.group(remoteGroup)

        val localUserGroup = if (!qualifiedUsers.iterator().hasNext())
            // The !! throws when the Hub group has no name.
            createGroup(remoteGroup.name!!)
        else
            RingGroupMerger().merge(qualifiedUsers)

        localUserGroup.hubUuid = remoteGroup.id
        // The all-users group only receives the Hub id and keeps its own name, description and
        // icon.
        return if (localUserGroup == xdAllUsersGroup) xdAllUsersGroup else syncGroupDetails(remoteGroup, localUserGroup)
    }

    private fun createGroup(name: String): XdUserGroup {
        // Reuses the first group that matches RingGroupCreateGroupClosure(name) and creates a new
        // group only when none matches.
        return XdUserGroup.all().filter(RingGroupCreateGroupClosure(name)).firstOrNull()
            ?: XdUserGroup.new(name)
    }

    private fun syncGroupDetails(remoteGroup: UserGroup, localGroup: XdUserGroup): XdUserGroup {
        if (remoteGroup.name != localGroup.name) {
            // The rename happens only when the filter finds no other group. Otherwise the local
            // name stays and a warning is logged.
            if (XdUserGroup.all().filter(RingGroupSyncGroupDetailsClosure(remoteGroup)).isEmpty) {
                localGroup.name = remoteGroup.name
            } else {
                logger.warn("User Group name ${remoteGroup.name} is not unique in YouTrack and won't be applied")
            }
        }

        localGroup.description = remoteGroup.description
        localGroup.hubUuid = remoteGroup.id

        val iconUrl = remoteGroup.iconUrl
        // The icon URL is read as a data URI and stored as a file named group.img with the URI's
        // MIME type. A malformed URI throws IllegalArgumentException, which is logged, and the
        // current icon stays. A null or empty URL clears the local icon.
        if (iconUrl?.isNotEmpty() == true) {
            try {
                val dataUri = DataURI(iconUrl)

                localGroup.setIcon(XdPersistentFile.new {
                    content = dataUri.content.inputStream()
                    name = "group.img"
                    mimeType = dataUri.mimeType
                })
            } catch (e: IllegalArgumentException) {
                logger.warn("Can't import group icon for group ${localGroup.name}", e)
            }
        } else {
            localGroup.setIcon(null)
        }

        return localGroup
    }

    companion object: KLogging() {
        val SYNC_PARTIAL: FieldPartial<Partial.UserGroup> = Partial.userGroup(
            Partial.UserGroup.ID,
            Partial.UserGroup.ALIASES(Partial.Alias.ID, Partial.Alias.ACTION),
            Partial.UserGroup.NAME,
            Partial.UserGroup.DESCRIPTION,
            Partial.UserGroup.ICON_URL,
            Partial.UserGroup.AUTO_JOIN
        )
    }
}
