package jetbrains.youtrack.ring.sync

import jetbrains.youtrack.api.user.userGroupMergeHandlers
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.core.persistent.xdAllUsersGroup
import kotlinx.dnq.query.size
import mu.KLogging

class RingGroupMerger {
    /**
     * Merges the given local user groups into one target group and returns it
     */
    fun merge(localGroups: Iterable<XdUserGroup>): XdUserGroup {

        val group = if (localGroups.contains(xdAllUsersGroup)) {
            xdAllUsersGroup
        } else {
            // 1) Select the group with most memberships ('All users' group counts as such)
            val target = localGroups
                .filter { !it.shouldBeDeleted() }
                .sortedBy { it.users.size() }
                .lastOrNull()

            if (target == null) {
                // no group without a delete marker, fall back to the first one
                return localGroups.first()
            }

            target
        }

        // 2) Merge all other groups (before merging we take into account 'deleted' and 'with target as a successor' group markers)
        merge(group, localGroups - group)

        return group
    }

    private fun merge(target: XdUserGroup, victims: Iterable<XdUserGroup>) {
        (victims).forEach { victim ->
            if (victim.shouldBeMerged()) {
                logger.info("Merging user group ${victim.name} into ${target.name}")
                userGroupMergeHandlers.merge(victim, target)
            } else if (victim.shouldBeDeleted()) {
                logger.info("Deleting user group ${victim.name} with ${target.name} as a successor")
                userGroupMergeHandlers.deleteWithSuccessor(victim, target)
            } else {
                logger.warn("User group ${victim.name} has been selected for merge, but has no active merge marker")
            }

        }

        target.clearMergeMarker()
    }

    companion object: KLogging()
}
