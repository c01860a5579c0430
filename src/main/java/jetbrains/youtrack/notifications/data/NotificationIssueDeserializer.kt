/*
 * Stores in the notification data a snapshot of the notification's issue at the point its events
 * describe. For a last notification the issue is reverted to its state before the first event;
 * otherwise it is reverted to its state after the last event. The snapshot is wrapped in an
 * IssueEntitySnapshotAdapter, and revert() runs afterwards even when building the snapshot throws.
 */
package jetbrains.youtrack.notifications.data

import jetbrains.youtrack.api.notifications.NotificationData
import jetbrains.youtrack.api.notifications.issueNotificationProperty
import jetbrains.youtrack.core.legacy.revert
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.event.rollback.revertToStateAfter
import jetbrains.youtrack.event.rollback.revertToStateBefore
import jetbrains.youtrack.notifications.main.lastNotificationNotificationProperty
import jetbrains.youtrack.notifications.persistence.issueUserNotificationExtension
import jetbrains.youtrack.notifications.persistence.XdUserNotification
import org.springframework.stereotype.Component

@Component
class NotificationIssueDeserializer : NotificationPropertyDeserializer {
    override fun deserializeAndSet(data: NotificationData, notification: XdUserNotification) {
        val extension = issueUserNotificationExtension
        // A notification without an issue container is skipped without error.
        val issue = extension.readContainer(notification) as XdIssue? ?: return
        val events = extension.getXdEvents(notification)
        // The snapshot needs a first or last event to revert to, so an empty list fails here.
        if (events.isEmpty()) {
            throw IllegalArgumentException("Notification $notification does not contain events")
        }

        val issueEntitySnapshotAdapter = try {
            val lastNotification = data.get(lastNotificationNotificationProperty) as? Boolean ?: false

            val snapshotIssue: XdIssue = if (lastNotification) {
                issue.revertToStateBefore(events.first().entity)!!
            } else {
                issue.revertToStateAfter(events.last().entity)
            }

            IssueEntitySnapshotAdapter(snapshotIssue)
        } finally {
            revert()
        }

        data.set(issueNotificationProperty, issueEntitySnapshotAdapter)
    }
}
