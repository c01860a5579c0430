package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.impl.AttachmentActivityItem

// Reads the "added" property of an AttachmentActivityItem.
object ActivityRestDocClosure1x9x6 {
    /**
     * Throws ClassCastException for any receiver that is not an AttachmentActivityItem, null
     * included.
     */
    fun get(receiver: Any?): Any? {
        return (receiver as AttachmentActivityItem).added
    }
}
