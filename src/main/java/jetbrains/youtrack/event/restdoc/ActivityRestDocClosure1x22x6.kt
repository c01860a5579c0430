package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.impl.VotersActivityItem

internal object ActivityRestDocClosure1x22x6 {
    /**
     * Reads the added voters as Any?, without copying or filtering.
     */
    fun get(receiver : VotersActivityItem) : Any? {
        return receiver.added
    }
}
