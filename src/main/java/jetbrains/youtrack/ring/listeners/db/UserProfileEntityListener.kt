package jetbrains.youtrack.ring.listeners.db

import jetbrains.youtrack.persistent.XdUserProfile
import jetbrains.youtrack.ring.export.dto.UpdateUserHubDtoBuilder
import jetbrains.youtrack.ring.export.hubAdapterFactory
import kotlinx.dnq.util.hasChanges

/**
 * Sends a user's changed locale to Hub: the user update reads the change from the user's profile.
 */
class UserProfileEntityListener : HubReplicatingEntityAdapter<XdUserProfile>() {
    override fun areChangesInterestingForHub(old: XdUserProfile, current: XdUserProfile) = old.hasChanges(XdUserProfile::locale)

    override fun updated(old: XdUserProfile, current: XdUserProfile) {
        hubAdapterFactory.getUserAdapter(UpdateUserHubDtoBuilder(current.user)).update(current.user)
    }
}
