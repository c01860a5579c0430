/*
 * Registers, as a Spring component, the mention source for issues. Events in the comment-mention
 * and issue-mention categories resolve to a comment or issue target. The reason records that
 * target together with the container issue's readable id.
 */
package jetbrains.youtrack.notifications.thread

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.notifications.Reason
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.event.category.comment.commentMentionCategory
import jetbrains.youtrack.event.category.issue.issueMentionCategory
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.notifications.analyzer.IssueMentionReason
import jetbrains.youtrack.persistent.XdIssueComment
import kotlinx.dnq.XdEntity
import org.springframework.stereotype.Component

@Component
open class IssueMentionMessageSource : AbstractMentionMessageSource() {

    override val id: String = MENTION_ID

    override val ordinal: Int = 100

    override val messageIdPrefix: String = MENTION_ID_PREFIX

    override val containerType: String
        get() = XdIssue.entityType

    /**
     * Follows the event entity's link to a target of the type that fits the category, and drops
     * the target if it is marked deleted. A null event entity, a missing link or any other
     * category yields null, so convertToAccessibleMessage discards the event.
     */
    override fun getNonDeletedTarget(event: Event): XdEntity? {
        return when (event.category) {
            commentMentionCategory -> {
                event.entity
                        ?.getLink(XdAbstractEvent.linkToTarget(XdIssueComment))
                        ?.let { XdIssueComment.naturalWrap(it) }
                        ?.takeIf { !it.deleted }
            }
            issueMentionCategory -> {
                event.entity
                        ?.getLink(XdAbstractEvent.linkToTarget(XdIssue))
                        ?.let { XdIssue.naturalWrap(it) }
                        ?.takeIf { !it.deleted }
            }
            else -> null
        }
    }

    override fun constructReason(xdTarget: XdEntity, xdContainer: XdEntity): Reason
            = IssueMentionReason(xdTarget, xdContainer.cast<XdIssue>().idReadable)

    companion object {
        // Same string that MentionMessage returns as its sourceId.
        const val MENTION_ID = "Mention"
        const val MENTION_ID_PREFIX = "M-"
    }
}
