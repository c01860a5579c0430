package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.impl.VisibilityGroupActivityItem

/**
 * Property reference to the targetSubMember attribute being documented.
 */
internal val ActivityRestDocClosure1x24x4 = VisibilityGroupActivityItem::targetSubMember
