package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.impl.VisibilityGroupActivityItem

internal object ActivityRestDocClosure1x24x4 {
    /**
     * Same targetSubMember read, typed to the group subclass.
     */
    fun get(receiver : VisibilityGroupActivityItem) : Any? {
        return receiver.getTargetSubMember()
    }
}
