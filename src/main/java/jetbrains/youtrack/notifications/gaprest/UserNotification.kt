/*
 * Exposes a persisted user notification as a resource whose fields are read through delegates from
 * its entity. Activities are derived from the stored reason, container and events. Clients may
 * change only the read flag, only the recipient may update, and deletion is refused.
 */
package jetbrains.youtrack.notifications.gaprest

import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.persistence.user.User
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.metadata.boolean
import jetbrains.gap.resource.metadata.text
import jetbrains.youtrack.event.gaprest.ActivityItem
import jetbrains.youtrack.event.gaprest.impl.ActivityWrappable
import jetbrains.youtrack.event.source.filterAccessible
import jetbrains.youtrack.gaprest.db.helpers.directed
import jetbrains.youtrack.notifications.analyzer.filterBy
import jetbrains.youtrack.notifications.analyzer.nonSilentPredicate
import jetbrains.youtrack.notifications.data.notificationsDataMapper
import jetbrains.youtrack.notifications.persistence.findUserNotificationExtension
import jetbrains.youtrack.notifications.persistence.XdUserNotification

open class UserNotification : Notification(), ActivityWrappable {
    override val xdEntity: XdUserNotification by entityDelegate()

    override val recipient: User? by directed(User::class.java)

    override val sender: User? by directed(User::class.java)

    override val content: String? by text()

    override val metadata: String? by text()

    var read: Boolean by boolean()

    override fun getActivities(): List<ActivityItem> {
        val xdUserNotification = xdEntity
        val extension = findUserNotificationExtension(xdUserNotification)

        // With no stored reason nothing can be filtered, so no activities are returned.
        val notificationReason = notificationsDataMapper.readReason(xdUserNotification)
        return if (notificationReason == null) {
            emptyList()
        } else {
            val recipient = xdUserNotification.recipient
            // A missing or filtered-out container gives null, and orEmpty then yields an empty
            // list. Otherwise, non-silent events matching the reason and recipient become proxy
            // events, are kept only if accessible in the container, and are then wrapped.
            extension.readContainer(xdUserNotification)
                ?.filterBy(notificationReason, recipient)
                ?.let { container ->
                    extension.readEvents(xdUserNotification)
                        .filter(nonSilentPredicate)
                        .filterBy(notificationReason, xdUserNotification.recipient)
                        .map { it.category.createProxyEvent(it) }
                        .filterAccessible(container)
                        .map { wrapEvent(it) }
                        .toList()
                }
                .orEmpty()
        }
    }

    override fun updateFrom(that: Entity) {
        // The cast throws ClassCastException for any other entity type.
        that as UserNotification
        // only the read flag can be changed by the client
        apply(that, UserNotification::read)
    }

    /**
     * Update is allowed only when the logged-in user is the stored recipient.
     */
    override fun canUpdate(): Boolean {
        return xdLoggedInUser == xdEntity.recipient
    }

    /**
     * Deletion is refused for every caller.
     */
    override fun canDelete(): Boolean {
        return false
    }
}
