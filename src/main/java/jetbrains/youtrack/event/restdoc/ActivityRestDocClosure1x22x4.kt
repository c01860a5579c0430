package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.impl.VotersActivityItem

/**
 * Property reference to the removed attribute being documented.
 */
internal val ActivityRestDocClosure1x22x4 = VotersActivityItem::removed
