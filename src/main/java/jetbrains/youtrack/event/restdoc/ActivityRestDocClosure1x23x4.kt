package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.impl.VisibilityActivityItem

internal object ActivityRestDocClosure1x23x4 {
    /**
     * Reads targetSubMember as Any?; a null value passes through unchanged.
     */
    fun get(receiver : VisibilityActivityItem<*>) : Any? {
        return receiver.getTargetSubMember()
    }
}
