package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.impl.MultiValueActivityItem

/**
 * Holds a property reference to MultiValueActivityItem removed, not its value.
 */
internal object ActivityRestDocClosure1x18x2 {
    val reference = MultiValueActivityItem<*>::removed
}
