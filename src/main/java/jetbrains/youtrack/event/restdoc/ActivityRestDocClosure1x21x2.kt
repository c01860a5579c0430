package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.impl.TagsActivityItem

/**
 * Property reference to the target attribute being documented.
 */
internal val ActivityRestDocClosure1x21x2 = TagsActivityItem::target
