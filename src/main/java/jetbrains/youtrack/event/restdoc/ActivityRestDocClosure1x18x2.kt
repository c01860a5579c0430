package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.impl.MultiValueActivityItem

/**
 * Property reference to the removed attribute being documented.
 */
internal val ActivityRestDocClosure1x18x2 = MultiValueActivityItem<*>::removed
