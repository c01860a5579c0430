package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.impl.TagsActivityItem

/**
 * Property reference to the added attribute being documented.
 */
internal val ActivityRestDocClosure1x21x6 = TagsActivityItem::added
