/*
 * Rebuilds the issue change carried by a user notification and stores it in the notification data.
 * launchAfter orders it after NotificationIssueDeserializer, because it reads the issue snapshot
 * that deserializer stores. The reason must also already be present in the data. The
 * notification's events are read in order, merged through an EventMergeAccumulator and turned into
 * a change adapter for the recipient.
 */
package jetbrains.youtrack.notifications.data

import jetbrains.youtrack.api.notifications.NotificationData
import jetbrains.youtrack.api.notifications.NotificationIssueAdapter
import jetbrains.youtrack.api.notifications.NotificationReason
import jetbrains.youtrack.api.notifications.issueNotificationProperty
import jetbrains.youtrack.event.rollback.debugInfo
import jetbrains.youtrack.notifications.analyzer.EventMergeAccumulator
import jetbrains.youtrack.event.merge.EventMergeImpl
import jetbrains.youtrack.notifications.data.change.IssueChangeAdapterFactory
import jetbrains.youtrack.notifications.main.changeNotificationProperty
import jetbrains.youtrack.notifications.main.lastNotificationNotificationProperty
import jetbrains.youtrack.notifications.main.reasonNotificationProperty
import jetbrains.youtrack.notifications.persistence.issueUserNotificationExtension
import jetbrains.youtrack.notifications.persistence.XdUserNotification
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component
class NotificationIssueChangeDeserializer : NotificationPropertyDeserializer {
    @Autowired
    private lateinit var notificationIssueDeserializer: NotificationIssueDeserializer

    override val launchAfter: NotificationPropertyDeserializer
        get() = notificationIssueDeserializer

    override fun deserializeAndSet(data: NotificationData, notification: XdUserNotification) {
        val extension = issueUserNotificationExtension
        // Notifications that the issue extension does not handle are left untouched.
        if (!extension.isApplicable(notification)) return

        val issueSnapshot = data.get(issueNotificationProperty) as? NotificationIssueAdapter
                ?: throw IllegalArgumentException("[" + notification.xdId + "] does not contain issue property")
        val reason = data.get(reasonNotificationProperty) as? NotificationReason
                ?: throw IllegalArgumentException("[" + notification.xdId + "] does not contain reason")
        // A missing or non-Boolean flag is treated as false.
        val lastNotification = data.get(lastNotificationNotificationProperty) as? Boolean ?: false
        val notificationEvents = extension.readEvents(notification).asSequence().toList()
        val eventMergeAccumulator = EventMergeAccumulator(EventMergeImpl(notificationEvents))
        // A null change means none of the merged events is notifiable for this recipient. The
        // exception then lists each event's debug info on its own tab-indented line.
        val issueChange = IssueChangeAdapterFactory(issueSnapshot).createChangeAdapter(eventMergeAccumulator, notification.recipient, reason, lastNotification)
                ?: throw IllegalArgumentException("[" + notification.xdId + "] has no notifiable events:\n" +
                        notificationEvents.fold(StringBuilder()) { sb, event ->
                            sb.append("\t").append(event.debugInfo).append("\n")
                        }.toString()
                )
        data.set(changeNotificationProperty, issueChange)
    }
}
