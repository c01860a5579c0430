/*
 * Describes the notification data property named issue, whose value is a NotificationIssueAdapter
 * and which is not declared identically serializable.
 */
package jetbrains.youtrack.notifications.main

import jetbrains.youtrack.api.notifications.NotificationDataProperty
import jetbrains.youtrack.api.notifications.NotificationIssueAdapter
import org.springframework.stereotype.Component

@Component("issueNotificationProperty")
class IssueNotificationProperty  : NotificationDataProperty<NotificationIssueAdapter> {

    override val name: String = "issue"

    /**
     * A fixed label "Issue", not the adapter's class name.
     */
    override val type
        get() = "Issue"
}
