package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.impl.CommentAttachmentsActivityItem

/**
 * Property reference to the removed attribute being documented.
 */
internal val ActivityRestDocClosure1x19x4 = CommentAttachmentsActivityItem::removed
