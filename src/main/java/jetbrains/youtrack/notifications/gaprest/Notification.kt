package jetbrains.youtrack.notifications.gaprest

import jetbrains.charisma.persistence.user.User
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.gap.resource.metadata.text
import jetbrains.youtrack.event.gaprest.ActivityItem
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.notifications.persistence.XdNotification
import jetbrains.youtrack.notifications.persistence.XdUserNotification

/**
 * REST view of a stored notification. Only notifications to a user have a recipient, a sender and
 * activities.
 */
abstract class Notification : DatabaseEntity() {
    abstract override val xdEntity: XdNotification

    open val recipient: User? get() = null

    open val sender: User? get() = null

    open val content: String? by text()

    open val metadata: String? by text()

    open fun getActivities(): List<ActivityItem> = emptyList()

    /**
     * The rule of the recipient's notification list: an administrator, or the recipient himself.
     */
    override fun canAccess(): Boolean {
        val user = xdLoggedInUser
        return !user.isGuest && (user.hasPermission(Permission.ADMIN_READ_APP) || user == (xdEntity as? XdUserNotification)?.recipient)
    }
}
