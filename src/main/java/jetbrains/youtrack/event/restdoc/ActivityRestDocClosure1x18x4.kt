package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.impl.MultiValueActivityItem

/**
 * Holds a property reference to MultiValueActivityItem added, not its value.
 */
internal object ActivityRestDocClosure1x18x4 {
    val reference = MultiValueActivityItem<*>::added
}
