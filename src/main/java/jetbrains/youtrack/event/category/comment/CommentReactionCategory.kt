/*
 * Defines the "COMMENT_REACTION" event category for reactions on issue comments and turns each
 * event into a CommentReactionActivityItem.
 */
package jetbrains.youtrack.event.category.comment

import jetbrains.youtrack.api.events.AbstractEventCategory
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.event.category.EntityMemberEventCategoryMixin
import jetbrains.youtrack.event.gaprest.impl.CommentReactionActivityItem
import jetbrains.youtrack.persistent.XdIssueComment
import jetbrains.youtrack.persistent.reactions
import kotlinx.dnq.util.getDBName
import org.springframework.stereotype.Component

/**
 * The explicit bean name is the one the commentReactionCategory accessor looks up through
 * ServiceLocator, so the two must change together.
 */
@Component(value = "commentReactionCategory")
class CommentReactionCategory : AbstractEventCategory("COMMENT_REACTION"),
    IssueCommentCategoryMixin,
    EntityMemberEventCategoryMixin {

    /**
     * Derived from the reactions property of XdIssueComment through getDBName rather than written
     * out as a literal.
     */
    override val acceptedMemberName: String
        get() = XdIssueComment::reactions.getDBName()

    override fun createActivity(e: Event): Any = CommentReactionActivityItem(e)
}
