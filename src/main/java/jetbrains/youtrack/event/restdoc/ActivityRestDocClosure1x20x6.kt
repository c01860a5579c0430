package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.impl.LinksActivityItem

/**
 * Property reference to the added attribute being documented.
 */
internal val ActivityRestDocClosure1x20x6 = LinksActivityItem::added
