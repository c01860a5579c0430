/*
 * Turns description-change events into notifications: createAdapter wraps each event in a
 * PropertyEventAdapter labelled with the injected description field's presentation. The match
 * method passes an event when the rule masks match or when reason.withUserMention reports a
 * mention for it. When a mention is the reason, findMentionReason supplies it and
 * convertToMentionEvent rebuilds the event as an issue-add event.
 */
package jetbrains.youtrack.notifications.data.event

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.api.notifications.EventNotificationMapper
import jetbrains.youtrack.api.notifications.NotificationReason
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.watch.RuleType
import jetbrains.youtrack.event.source.issueAddEventSource
import jetbrains.youtrack.notifications.analyzer.userMention
import jetbrains.youtrack.notifications.analyzer.withUserMention
import kotlinx.dnq.toXd
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component
class IssueDescriptionEventNotificationMapper : EventNotificationMapper {

    @Autowired
    @Qualifier("descriptionCategory")
    override lateinit var category: EventCategory

    /**
     * Only its presentation is used, as the adapter label; reading it before Spring injects it
     * throws, since it is lateinit.
     */
    @Autowired
    @Qualifier("predefinedFieldDescription")
    private lateinit var field: IField

    override fun createAdapter(event: Event): PropertyEventAdapter = PropertyEventAdapter(event, field.presentation)

    override fun getPositiveMask(event: Event): Int? = RuleType.NOTIFY_ON_ISSUE_UPDATE.mask

    /**
     * Either condition is enough, so a mention passes even when no rule bit in totalMask matches
     * eventMask; searchMask is not used here.
     */
    override fun match(event: Event, reason: NotificationReason, eventMask: Int, searchMask: Int, totalMask: Int) = RuleType.matches(totalMask, eventMask) || reason.withUserMention(event)

    override fun findMentionReason(event: Event, reason: NotificationReason) = reason.userMention(event)

    // A mention in the description is reported as if the issue had just been created
    override fun convertToMentionEvent(event: Event): Event {
        // The event's container is read as the XdIssue whose description changed.
        val issue = event.container.toXd<XdIssue>()
        // The same issue is passed twice, and the original timestamp is kept, so the built event
        // carries the time of the description change.
        return issueAddEventSource.toAddEvent(issue, issue, event.timestamp)
    }
}
