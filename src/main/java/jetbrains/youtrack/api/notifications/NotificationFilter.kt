package jetbrains.youtrack.api.notifications

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.XdEntity

interface NotificationFilter {
    /**
     * Check if event should be rejected from notification.
     *
     * @param reason    notification reason
     * @param event     event
     * @param recipient target recipient
     * @return true if this event is rejected
     */
    fun reject(reason: NotificationReason, event: Event, recipient: XdUser): Boolean

    /**
     * Check if notification should be rejected.
     *
     * @param reason    notification reason
     * @param issue     issue
     * @param recipient target recipient
     * @return true if this event is rejected
     */
    fun reject(reason: NotificationReason, issue: XdIssue, recipient: XdUser): Boolean

    /**
     * Check if binding between recipient and event hub (either an issue or
     * a project) exists.
     *
     * @param event     event
     * @param recipient target recipient
     * @return true if the [ProjectSubscription] does not exist
     * between recipient and project or [IssueSubscription] does not
     * exist between recipient and issue related to the event
     */
    fun rejectSubscription(event: Event, recipient: XdUser): Boolean

    /**
     * Check if binding between recipient and issue or project exists.
     *
     * @param container issue or project
     * @param recipient target recipient
     * @return true if the [ProjectSubscription] does not exist
     * between recipient and project or [IssueSubscription] does not
     * exist between recipient and issue related to the event
     */
    fun rejectSubscription(container: XdEntity, recipient: XdUser): Boolean
}
