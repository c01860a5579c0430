/*
 * Defines the "COMMENT_MENTION" event category for issue comments, a Spring component marked
 * RestInternal, whose events become CommentMentionActivityItem objects.
 */
package jetbrains.youtrack.event.category.comment

import jetbrains.youtrack.api.events.AbstractEventCategory
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.event.category.EntityMemberEventCategoryMixin
import jetbrains.youtrack.event.gaprest.impl.CommentMentionActivityItem
import jetbrains.youtrack.gaprest.RestInternal
import jetbrains.youtrack.persistent.XdIssueComment
import kotlinx.dnq.util.getDBName
import org.springframework.stereotype.Component

/**
 * Represents comment mention.
 */
@Component
@RestInternal
class CommentMentionCategory : AbstractEventCategory("COMMENT_MENTION"),
    IssueCommentCategoryMixin,
    EntityMemberEventCategoryMixin {

    /**
     * The name comes from the mentionedUsers property of XdIssueComment through getDBName, so it
     * follows that property's database name instead of a hard-coded string, and it is recomputed
     * on each read.
     */
    override val acceptedMemberName: String
        get() = XdIssueComment::mentionedUsers.getDBName()

    override fun createActivity(e: Event): Any = CommentMentionActivityItem(e)
}
