/*
 * Replicates user-group creation, updates and deletions to the hub, skipping every group for which
 * isTeam() is true. Export and removal use ExportGroupHubDtoBuilder, while updates build the DTO
 * from the old snapshot so the adapter sees prior values.
 */
package jetbrains.youtrack.ring.listeners.db

import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.persistent.groupRoles
import jetbrains.youtrack.ring.export.dto.ExportGroupHubDtoBuilder
import jetbrains.youtrack.ring.export.dto.UpdateGroupHubDtoBuilder
import jetbrains.youtrack.ring.export.hubAdapterFactory
import jetbrains.youtrack.ring.isTeam

import kotlinx.dnq.util.hasChanges

class UserGroupEntityListener : HubReplicatingEntityAdapter<XdUserGroup>() {

    override fun removed(removed: XdUserGroup) {
        if (!removed.isTeam()) {
            hubAdapterFactory.getGroupAdapter(ExportGroupHubDtoBuilder()).remove(removed)
        }
    }

    /**
     * The team check uses the current state, so a group that is a team after the change is not
     * updated.
     */
    override fun updated(old: XdUserGroup, current: XdUserGroup) {
        if (!current.isTeam()) {
            hubAdapterFactory.getGroupAdapter(UpdateGroupHubDtoBuilder(old)).update(current)
        }
    }

    override fun added(added: XdUserGroup) {
        if (!added.isTeam()) {
            hubAdapterFactory.getGroupAdapter(ExportGroupHubDtoBuilder()).export(added)
        }
    }

    /**
     * Stops at the first changed field; only name, presentation, description, roles or
     * read-sharing settings make a change relevant.
     */
    override fun areChangesInterestingForHub(old: XdUserGroup, current: XdUserGroup): Boolean =
            old.hasChanges(XdUserGroup::name) ||
                    old.hasChanges(XdUserGroup::presentation) ||
                    old.hasChanges(XdUserGroup::description) ||
                    old.hasChanges(XdUserGroup::groupRoles) ||
                    old.hasChanges(XdUserGroup::readSharingSettings)
}
