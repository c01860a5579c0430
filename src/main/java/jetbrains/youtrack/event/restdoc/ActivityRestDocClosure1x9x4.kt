package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.impl.AttachmentActivityItem

/**
 * Property reference to the removed attribute being documented.
 */
internal val ActivityRestDocClosure1x9x4 = AttachmentActivityItem::removed
