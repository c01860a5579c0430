package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.impl.ProjectActivityItem

/**
 * Holds a property reference to ProjectActivityItem added, not its value.
 */
internal object ActivityRestDocClosure1x17x6 {
    val reference = ProjectActivityItem::added
}
