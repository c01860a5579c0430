/*
 * Defines the "COMMENT_USES_MARKDOWN" category for changes to a comment's usesMarkdown member.
 */
package jetbrains.youtrack.event.category.comment

import jetbrains.youtrack.api.events.AbstractEventCategory
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.event.category.EntityMemberEventCategoryMixin
import jetbrains.youtrack.event.gaprest.impl.UsesMarkupActivityItem
import org.springframework.stereotype.Component

/**
 * Represents usesMarkdown change of comment.
 */
@Component
@RestPublic
class CommentUsesMarkdownCategory : AbstractEventCategory("COMMENT_USES_MARKDOWN"),
        EntityMemberEventCategoryMixin,
        IssueCommentCategoryMixin {

    override val acceptedMemberName: String = "usesMarkdown"

    /**
     * The new property value is cast to Boolean and passed alongside the event, so a null or
     * non-Boolean value makes the cast throw before any item is built.
     */
    override fun createActivity(e: Event): UsesMarkupActivityItem = UsesMarkupActivityItem(e, e.newPropertyValue as Boolean)
}
