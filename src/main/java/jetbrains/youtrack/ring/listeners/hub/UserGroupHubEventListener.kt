/*
 * Keeps local user groups and their members in step with Hub group events. An add only resolves
 * the group. An update resolves it and, unless it is the all-users group, resyncs all members when
 * teams changed, plus each user linked or unlinked through users. A parent change resyncs users of
 * the group's whole subgroup tree. That tree sync fetches one page of at most USER_PAGE_SIZE users
 * from Hub and instead starts the full SyncDataWithHubJob when the total reaches that size.
 */
package jetbrains.youtrack.ring.listeners.hub

import jetbrains.jetpass.api.authority.UserGroup
import jetbrains.jetpass.api.event.Event
import jetbrains.jetpass.api.event.LinkChange
import jetbrains.jetpass.client.Filter
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.ring.client.ringApi
import jetbrains.youtrack.ring.hubUuid
import jetbrains.youtrack.ring.maintenance.SyncDataWithHubJob
import jetbrains.youtrack.ring.sync.RingGroup
import jetbrains.youtrack.ring.sync.RingUser
import kotlinx.dnq.query.toList
import mu.KLogging

class UserGroupHubEventListener : FilteringHubEventListener<UserGroup>(false) {
    companion object : KLogging() {
        const val USER_PAGE_SIZE = 100
    }

    override fun handleAdded(event: Event) {
        // just syncronize the group
        RingGroup(event.targetId).resolve()
    }

    override fun handleUpdated(event: Event) {
        // The !! requires that the updated group resolves locally.
        val ringGroup = RingGroup(event.targetId).resolve()!!
        if (!ringGroup.allUsersGroup) {
            // A teams change can alter every member's effective groups, so all current local
            // members are resynced.
            if (event.changes.any { it.fieldName == "teams" }) {
                syncTeamMembers(ringGroup)
            }
            // Users put into or taken out of the group are resynced, as their groups changed.
            event.changes.filter { it.fieldName == "users" }.filterIsInstance<LinkChange>()
                .flatMap { it.added.orEmpty() + it.removed.orEmpty() }
                .forEach { user -> user.id?.let { RingUser(it).resolveAndSync() } }
        }
        if (event.changes.any { it.fieldName == "parent" }) {
            syncGroupHierarchy(event.targetId)
        }
    }

    private fun syncTeamMembers(ringGroup: XdUserGroup) {
        ringGroup.users.toList().forEach { user ->
            user.hubUuid?.let { userUuid ->
                val remoteUser = ringApi.userDAO.get(userUuid)
                if (remoteUser != null) {
                    RingUser(remoteUser).resolveAndSync()
                } else {
                    logger.warn("Ignoring [${ringGroup.name}] group member ${user.login}, his uuid makes no sense in Hub")
                }
            }
        }
    }

    private fun syncGroupHierarchy(groupUuid: String) {
        ringApi.userGroupDAO.get(groupUuid)?.let {
            // Filled with the changed group and all of its descendants.
            val slaves = mutableSetOf<UserGroup>()
            collectGroups(slaves, it)
            val patchUserFilter = Filter()
            // One query clause per collected group, joined with "or", so users of any group in the
            // tree match.
            patchUserFilter.query(slaves.joinToString(separator = " or ", transform = UserGroupHubEventListenerSyncGroupHierarchyFilterClosure1x1x1))
            patchUserFilter.top(USER_PAGE_SIZE)
            val groupPage = ringApi.userDAO.client.getUserPage(patchUserFilter, RingUser.SYNC_PARTIAL)
            // With total 99, all fetched users are synced one by one; with total 100 or more the
            // page cannot hold them all, so the full job runs instead.
            if (groupPage.total!! < USER_PAGE_SIZE) {
                groupPage.users.forEach { user ->
                    RingUser(user).resolveAndSync()
                }
            } else {
                // too many users to sync one by one, run the full sync job instead
                with(SyncDataWithHubJob::class.java.simpleName) {
                    // The bean name is the class's simple name with the first letter lowercased:
                    // SyncDataWithHubJob becomes syncDataWithHubJob.
                    take(1).lowercase() + drop(1)
                }.let {
                    (ServiceLocator.getBean(it) as SyncDataWithHubJob).start()
                }
            }
        }
    }

    /**
     * Adds the parent and then, recursively, every subgroup below it.
     */
    private fun collectGroups(slaves: MutableSet<UserGroup>, parent: UserGroup) {
        slaves.add(parent)
        parent.subgroups.forEach {
            collectGroups(slaves, it)
        }
    }
}
