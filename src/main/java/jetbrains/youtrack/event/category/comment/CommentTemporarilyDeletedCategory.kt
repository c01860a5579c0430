/*
 * Defines the "COMMENT_TEMP_DELETED" category for a comment's deleted flag being set or cleared,
 * and produces a Boolean-typed SimpleValueActivityItem for each event.
 */
package jetbrains.youtrack.event.category.comment

import jetbrains.youtrack.api.events.AbstractEventCategory
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.event.category.EntityMemberEventCategoryMixin
import jetbrains.youtrack.event.gaprest.impl.SimpleValueActivityItem
import org.springframework.stereotype.Component

/**
 * Represents deletion/recovering of comment.
 */
@Component
class CommentTemporarilyDeletedCategory :
    AbstractEventCategory("COMMENT_TEMP_DELETED"),
    EntityMemberEventCategoryMixin,
    IssueCommentCategoryMixin {

    /**
     * Unlike the getter-based overrides in the other categories, this name is a stored value fixed
     * at construction.
     */
    override val acceptedMemberName: String = "deleted"

    override fun createActivity(e: Event) = SimpleValueActivityItem<Boolean>(e)
}
