/*
 * Turns each change to an avatar entity into one UPDATE event on its user. The avatar's field
 * changes are wrapped in a profile-avatar aggregation, which sits inside a user-profile
 * aggregation. A synthetic picture URL change is added whenever the avatar's data or URL differs
 * between the old and new state. When neither source yields a change, no event is emitted.
 */
package jetbrains.jetpass.userManagement.persistence.event

import jetbrains.exodus.database.EntityChangeType
import jetbrains.exodus.database.TransientEntityChange
import jetbrains.jetpass.userManagement.persistence.dnq.XdAvatar
import jetbrains.jetpass.userManagement.persistence.dnq.XdDataAvatar
import jetbrains.jetpass.userManagement.persistence.dnq.XdProfile
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import jetbrains.jetpass.userManagement.persistence.dnq.event.XdEventType
import jetbrains.jetpass.userManagement.persistence.event.change.AggregationChangeData
import jetbrains.jetpass.userManagement.persistence.event.change.EventData
import jetbrains.jetpass.userManagement.persistence.event.change.PropertyChangeData
import kotlinx.dnq.toXd
import kotlinx.dnq.util.getDBName
import kotlinx.dnq.wrapper

class JPAvatarEventHandler : EventHandler() {

    override fun isApplicable(change: TransientEntityChange): Boolean {
        val entity = change.snapshotEntity
        return entity.wrapper is XdAvatar
    }

    override fun collectEventData(change: TransientEntityChange, collector: ChangesCollector): Sequence<EventData> {
        val target = getTarget(change) as XdAvatar
        // The synthetic change is computed at once, not lazily, and fields in ignoredFields are
        // left out of the collected changes.
        val avatarChanges = collector.getFieldChanges(change, ignoredFields).asSequence() + synthesizeAvatarUrlChange(change)
        return if (avatarChanges.any()) {
            val profileChange = AggregationChangeData.scalar(
                XdProfile::avatar.getDBName(XdProfile),
                target,
                avatarChanges.toList()
            )
            // Nesting the profile aggregation under the user's profile field makes the event path
            // read user, then profile, then avatar.
            val userChange = AggregationChangeData.scalar(
                XdUser::profile.getDBName(XdUser),
                target.user.profile,
                listOf(profileChange)
            )
            sequenceOf(EventData(XdEventType.UPDATE, target.user, listOf(userChange)))
        } else {
            sequenceOf()
        }
    }

    // Adds a synthetic picture URL change when the avatar data differs between the old and the new state
    private fun synthesizeAvatarUrlChange(change: TransientEntityChange): Sequence<PropertyChangeData> {
        // An added avatar has no old state and a removed one has no new state, so that side stays
        // null. For an added data avatar, null against its non-string data yields a change from
        // null to the masked value.
        val oldAvatar = if (change.changeType != EntityChangeType.ADD) change.snaphotEntity.toXd<XdAvatar>() else null
        val newAvatar = if (change.changeType != EntityChangeType.REMOVE) change.transientEntity.toXd<XdAvatar>() else null
        val oldAvatarData = oldAvatar?.getAvatarData()
        val newAvatarData = newAvatar?.getAvatarData()
        return if (oldAvatarData != newAvatarData) {
            sequenceOf(
                PropertyChangeData(
                    "getPictureUrl".substring(3).decapitalize(),
                    String::class.simpleName,
                    oldAvatarData.getAvatarDataPresentation(),
                    newAvatarData.getAvatarDataPresentation(),
                    false
                )
            )
        } else {
            sequenceOf()
        }
    }

    /**
     * Data avatars compare by their stored data, while any other avatar compares by the URL it
     * returns for two null arguments.
     */
    private fun XdAvatar.getAvatarData(): Any? = if (this is XdDataAvatar) data else this.getAvatarURL(null, null)

    // Non-string avatar data is masked
    private fun Any?.getAvatarDataPresentation() = this?.let { (it as? String) ?: "***" }
}
