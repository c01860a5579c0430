/*
 * Presents an XdComment as a NotificationCommentAdapter. usesMarkdown, created and updated are
 * copied once at construction, so later edits to them are not seen. The id, entity, author and
 * text are read from the comment on every access.
 */
package jetbrains.youtrack.notifications.data

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.notifications.NotificationCommentAdapter
import jetbrains.youtrack.persistent.XdComment

abstract class CommentAdapter(protected val xdComment: XdComment) : NotificationCommentAdapter {
    override val id: String
        get() = xdComment.xdId

    override val adaptedEntity: Entity
        get() = xdComment.entity

    override val usesMarkdown: Boolean = xdComment.usesMarkdown

    override val author: Entity
        get() = xdComment.author.entity

    override val text: String?
        get() = xdComment.text

    override val created: Long = xdComment.created

    override val updated: Long = xdComment.updated
}
