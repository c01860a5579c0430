package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.impl.LinksActivityItem

/**
 * Property reference to the target attribute being documented.
 */
internal val ActivityRestDocClosure1x20x2 = LinksActivityItem::target
