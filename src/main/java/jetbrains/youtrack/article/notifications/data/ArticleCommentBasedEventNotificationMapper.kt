/*
 * Shared base for notification mappers driven by article comment events. The positive mask depends
 * on the comment still existing, and a match comes either from the watch rule masks or from a user
 * mention.
 */
package jetbrains.youtrack.article.notifications.data

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.notifications.EventNotificationMapper
import jetbrains.youtrack.api.notifications.NotificationReason
import jetbrains.youtrack.article.persistent.XdArticleComment
import jetbrains.youtrack.core.watch.RuleType
import jetbrains.youtrack.core.watch.RuleType.Companion.matches
import jetbrains.youtrack.notifications.analyzer.withUserMention
import kotlinx.dnq.toXd

abstract class ArticleCommentBasedEventNotificationMapper : EventNotificationMapper {
    protected fun isCommentAlive(event: Event) = !event.target.toXd<XdArticleComment>().isRemoved

    /**
     * A removed comment yields null, so the comment-post rule mask is not offered for it.
     */
    override fun getPositiveMask(event: Event) =
        if (isCommentAlive(event)) RuleType.NOTIFY_ON_COMMENT_POST.mask else null

    /**
     * A mention of the user matches even when the total mask does not match the event mask.
     */
    override fun match(event: Event,
                      reason: NotificationReason,
                       eventMask: Int,
                       searchMask: Int,
                       totalMask: Int) = matches(totalMask, eventMask) || reason.withUserMention(event)
}
