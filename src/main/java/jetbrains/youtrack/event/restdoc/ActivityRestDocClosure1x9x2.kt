package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.impl.AttachmentActivityItem

// Reads the "target" property of an AttachmentActivityItem.
object ActivityRestDocClosure1x9x2 {
    /**
     * Throws ClassCastException for any receiver that is not an AttachmentActivityItem, null
     * included.
     */
    fun get(receiver: Any?): Any? =
            (receiver as AttachmentActivityItem).target
}
