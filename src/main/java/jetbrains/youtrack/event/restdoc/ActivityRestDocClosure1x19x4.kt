package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.impl.CommentAttachmentsActivityItem

/**
 * Holds a property reference to CommentAttachmentsActivityItem removed, not its value.
 */
internal object ActivityRestDocClosure1x19x4 {
    val reference = CommentAttachmentsActivityItem::removed
}
