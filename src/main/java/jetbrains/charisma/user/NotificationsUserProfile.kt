/*
 * Keeps a user's notification state in its own entity, found through its user link or made on the
 * first call to of(). Only the muted issues and the feed timestamps are stored here. The watch and
 * notification flags are read live from the user's profile each time.
 */
package jetbrains.charisma.user

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.persistent.profile
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdLongProp

/**
 * What a user is notified of: the flags of the user's profile, the threads (issues) the user
 * muted, and when the user last opened each notification feed (milliseconds).
 */
class NotificationsUserProfile(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<NotificationsUserProfile>("NotificationsUserProfile", LegacyStoreContainer) {
        /**
         * The user's notification settings, created on first read.
         */
        fun of(user: XdUser): NotificationsUserProfile =
                query(NotificationsUserProfile::user eq user).firstOrNull() ?: new { this.user = user }
    }

    /**
     * Deleting the user deletes this entity (CASCADE), and the link is required, so of() sets it
     * when it creates the entity.
     */
    var user: XdUser by xdLink1(XdUser, onTargetDelete = OnDeletePolicy.CASCADE)

    /**
     * Deleting an issue only drops it from the muted set (CLEAR) and keeps the rest of this
     * entity.
     */
    val mutedThreads by xdLink0_N(XdIssue, onTargetDelete = OnDeletePolicy.CLEAR)

    var lastOpenedWhatsNewFeed: Long by xdLongProp()

    var lastOpenedSubscriptionFeed: Long by xdLongProp()

    var lastOpenedVersionDeployFeed: Long by xdLongProp()

    /**
     * The profile stores the opt-out, so this is true while notAutoWatchOnComment is false.
     */
    val isAutoWatchOnComment: Boolean
        get() = !user.profile.notAutoWatchOnComment

    val isAutoWatchOnCreate: Boolean
        get() = user.profile.doAutoWatchOnCreate

    val isAutoWatchOnUpdate: Boolean
        get() = user.profile.doAutoWatchOnUpdate

    val isMentionNotificationsEnabled: Boolean
        get() = !user.profile.disableMentionNotifications

    /**
     * Either the user's own opt-out or a blocked address is enough to turn email off.
     */
    val isEmailNotificationsEnabled: Boolean
        get() = !user.profile.disableEmailNotifications && !user.profile.emailBlocked

    val isNotifyOnOwnChanges: Boolean
        get() = user.profile.notifyMeOnMychanges

    fun isMutedThread(issue: XdIssue): Boolean = mutedThreads.contains(issue)

    fun muteThread(issue: XdIssue) {
        mutedThreads.add(issue)
    }

    fun unmuteThread(issue: XdIssue) {
        mutedThreads.remove(issue)
    }
}
