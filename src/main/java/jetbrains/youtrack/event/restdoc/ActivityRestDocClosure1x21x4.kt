package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.impl.TagsActivityItem

/**
 * Property reference to the removed attribute being documented.
 */
internal val ActivityRestDocClosure1x21x4 = TagsActivityItem::removed
