package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.impl.CommentAttachmentsActivityItem

/**
 * Property reference to the added attribute being documented.
 */
internal val ActivityRestDocClosure1x19x6 = CommentAttachmentsActivityItem::added
