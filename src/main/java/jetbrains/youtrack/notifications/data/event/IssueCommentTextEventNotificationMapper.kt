/*
 * Handles comment text edits. It offers an adapter only for live comments and gives no
 * subscription reasons, so edits reach users through mentions. A mention event is rebuilt as a
 * comment add event.
 */
package jetbrains.youtrack.notifications.data.event

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.api.notifications.NotificationReason
import jetbrains.youtrack.api.notifications.Reason
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.event.source.issueCommentAddEventSource
import jetbrains.youtrack.notifications.analyzer.userMention
import jetbrains.youtrack.persistent.XdIssueComment

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

import kotlinx.dnq.toXd

@Component
class IssueCommentTextEventNotificationMapper : IssueCommentBasedEventNotificationMapper() {

    @Autowired
    @Qualifier("commentTextCategory")
    override lateinit var category: EventCategory

    /**
     * Checks the same liveness as the mask, so a removed or deleted comment yields neither an
     * adapter nor a mask.
     */
    override fun createAdapter(event: Event): IssueCommentTextEventAdapter? {
        return if (isCommentAlive(event)) IssueCommentTextEventAdapter(event) else null
    }

    /**
     * Always empty, so subscription rules alone never notify about a text edit.
     */
    override fun findSubscriptionReasons(event: Event, reason: NotificationReason, eventMask: Int): List<Reason> = emptyList()

    override fun findMentionReason(event: Event, reason: NotificationReason): Reason? {
        return when {
            // Only the deleted flag is checked here, not isRemoved as in isCommentAlive.
            event.target.toXd<XdIssueComment>().deleted -> null
            else -> reason.userMention(event)
        }
    }

    /**
     * Rebuilds the event as a comment add on the same issue and comment, keeping the original
     * timestamp so mention handling treats the edit like a new comment.
     */
    override fun convertToMentionEvent(event: Event): Event {
        return issueCommentAddEventSource.toAddEvent(
                event.container.toXd<XdIssue>(),
                event.target.toXd<XdIssueComment>(),
                event.timestamp
        )
    }
}
