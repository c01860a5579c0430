package jetbrains.youtrack.ring.listeners.hub

import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.api.event.Event
import jetbrains.youtrack.ring.sync.RingUser

/**
 * A user added or changed in the user-management service is synced into the local user.
 */
class UserHubEventListener : FilteringHubEventListener<User>(false) {
    override fun handleAdded(event: Event) {
        RingUser(event.targetId).resolveAndSync()
    }

    override fun handleUpdated(event: Event) {
        RingUser(event.targetId).resolveAndSync()
    }
}
