package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.impl.VisibilityActivityItem

/**
 * Property reference to the targetMember attribute being documented.
 */
internal val ActivityRestDocClosure1x23x2 = VisibilityActivityItem<*>::targetMember
