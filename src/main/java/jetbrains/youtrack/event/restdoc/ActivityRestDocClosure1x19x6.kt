package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.impl.CommentAttachmentsActivityItem

/**
 * Holds a property reference to CommentAttachmentsActivityItem added, not its value.
 */
internal object ActivityRestDocClosure1x19x6 {
    val reference = CommentAttachmentsActivityItem::added
}
