package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.impl.AttachmentActivityItem

/**
 * Property reference to the target attribute being documented.
 */
internal val ActivityRestDocClosure1x9x2 = AttachmentActivityItem::target
