package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.impl.VisibilityUserActivityItem

/**
 * Property reference to the targetMember attribute being documented.
 */
internal val ActivityRestDocClosure1x25x2 = VisibilityUserActivityItem::targetMember
