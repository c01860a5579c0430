package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.impl.VisibilityGroupActivityItem

/**
 * Property reference to the targetMember attribute being documented.
 */
internal val ActivityRestDocClosure1x24x2 = VisibilityGroupActivityItem::targetMember
