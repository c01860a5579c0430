package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.impl.VisibilityActivityItem

internal object ActivityRestDocClosure1x23x2 {
    /**
     * Reads targetMember from the base VisibilityActivityItem<*>, so both subclasses share it.
     */
    fun get(receiver : VisibilityActivityItem<*>) : Any? {
        return receiver.targetMember
    }
}
