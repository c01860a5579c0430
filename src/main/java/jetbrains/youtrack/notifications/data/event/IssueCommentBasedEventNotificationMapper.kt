/*
 * Shared mask and match logic for mappers whose event target is an issue comment. A comment counts
 * only while it is neither removed nor deleted.
 */
package jetbrains.youtrack.notifications.data.event

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.notifications.EventNotificationMapper
import jetbrains.youtrack.api.notifications.NotificationReason
import jetbrains.youtrack.core.watch.RuleType
import jetbrains.youtrack.notifications.analyzer.withUserMention
import jetbrains.youtrack.persistent.XdIssueComment

import kotlinx.dnq.toXd

abstract class IssueCommentBasedEventNotificationMapper : EventNotificationMapper {

    protected fun isCommentAlive(event: Event) = event.target.toXd<XdIssueComment>().run { !isRemoved && !deleted }

    /**
     * A dead comment yields no mask, which makes the dispatcher's match fail and its subscription
     * lookup return null.
     */
    override fun getPositiveMask(event: Event) = if (isCommentAlive(event)) RuleType.NOTIFY_ON_COMMENT_POST.mask else null

    override fun match(event: Event, reason: NotificationReason, eventMask: Int, searchMask: Int, totalMask: Int): Boolean {
        // A user mention matches even when the rule masks do not.
        return RuleType.matches(totalMask, eventMask) || reason.withUserMention(event)
    }
}
