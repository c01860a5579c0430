package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.category.custom.CustomFieldActivityItem

/**
 * Property reference to the target attribute being documented.
 */
internal val ActivityRestDocClosure1x26x2 = CustomFieldActivityItem::target
