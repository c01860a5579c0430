package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.impl.MultiValueActivityItem

/**
 * Property reference to the added attribute being documented.
 */
internal val ActivityRestDocClosure1x18x4 = MultiValueActivityItem<*>::added
