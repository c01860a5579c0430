package jetbrains.youtrack.ring.listeners.hub

import jetbrains.jetpass.api.authority.ProjectTeam
import jetbrains.jetpass.api.event.Event
import jetbrains.youtrack.ring.sync.RingTeam

/**
 * A project team added or changed in the user-management service is synced into its local group.
 */
class ProjectTeamHubEventListener : FilteringHubEventListener<ProjectTeam>(false) {
    override fun handleAdded(event: Event) {
        RingTeam(event.targetId).resolveAndSync()
    }

    override fun handleUpdated(event: Event) {
        RingTeam(event.targetId).resolveAndSync()
    }
}
