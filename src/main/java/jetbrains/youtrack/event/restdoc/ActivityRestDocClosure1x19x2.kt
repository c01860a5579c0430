package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.impl.CommentAttachmentsActivityItem

/**
 * Property reference to the target attribute being documented.
 */
internal val ActivityRestDocClosure1x19x2 = CommentAttachmentsActivityItem::target
