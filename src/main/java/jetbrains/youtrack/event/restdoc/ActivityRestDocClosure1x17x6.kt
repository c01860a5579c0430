package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.impl.ProjectActivityItem

/**
 * Property reference to the added attribute being documented.
 */
internal val ActivityRestDocClosure1x17x6 = ProjectActivityItem::added
