/*
 * Defines the "COMMENT_ATTACHMENTS" event category for attachments added to or removed from issue
 * comments, registered as a Spring component. It gives the entity-member mixin the member name
 * "attachments" and turns events into CommentAttachmentsActivityItem objects.
 */
package jetbrains.youtrack.event.category.comment

import jetbrains.youtrack.api.events.AbstractEventCategory
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.event.category.EntityMemberEventCategoryMixin
import jetbrains.youtrack.event.gaprest.impl.CommentAttachmentsActivityItem
import jetbrains.youtrack.event.security.CommentAttachmentsProxyEvent
import org.springframework.stereotype.Component

/**
 * Represents added/removed comment attachments.
 */
@Component
@RestPublic
class CommentAttachmentsCategory : AbstractEventCategory("COMMENT_ATTACHMENTS"),
    EntityMemberEventCategoryMixin,
    IssueCommentCategoryMixin {

    override val acceptedMemberName: String
        get() = "attachments"

    /**
     * Each event is wrapped in a new CommentAttachmentsProxyEvent, which receives this category
     * along with the source event.
     */
    override fun createProxyEvent(e: Event): Event = CommentAttachmentsProxyEvent(e, this)

    override fun createActivity(e: Event): CommentAttachmentsActivityItem = CommentAttachmentsActivityItem(e)
}
