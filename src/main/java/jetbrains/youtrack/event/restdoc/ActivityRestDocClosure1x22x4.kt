package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.impl.VotersActivityItem

internal object ActivityRestDocClosure1x22x4 {
    /**
     * Reads the removed voters as Any?, without copying or filtering.
     */
    fun get(receiver : VotersActivityItem) : Any? {
        return receiver.removed
    }
}
