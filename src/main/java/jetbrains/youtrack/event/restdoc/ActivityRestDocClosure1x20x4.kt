package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.impl.LinksActivityItem

/**
 * Property reference to the removed attribute being documented.
 */
internal val ActivityRestDocClosure1x20x4 = LinksActivityItem::removed
