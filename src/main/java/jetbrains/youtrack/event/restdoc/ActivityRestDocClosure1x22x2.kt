package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.impl.VotersActivityItem

/**
 * Property reference to the target attribute being documented.
 */
internal val ActivityRestDocClosure1x22x2 = VotersActivityItem::target
