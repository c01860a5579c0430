package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.impl.CommentAttachmentsActivityItem

/**
 * Holds a property reference to CommentAttachmentsActivityItem target, not its value.
 */
internal object ActivityRestDocClosure1x19x2 {
    val reference = CommentAttachmentsActivityItem::target
}
