package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.impl.VisibilityActivityItem

/**
 * Property reference to the targetSubMember attribute being documented.
 */
internal val ActivityRestDocClosure1x23x4 = VisibilityActivityItem<*>::targetSubMember
