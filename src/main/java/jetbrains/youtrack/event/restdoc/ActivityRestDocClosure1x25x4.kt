package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.impl.VisibilityUserActivityItem

/**
 * Property reference to the targetSubMember attribute being documented.
 */
internal val ActivityRestDocClosure1x25x4 = VisibilityUserActivityItem::targetSubMember
