package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.impl.VotersActivityItem

internal object ActivityRestDocClosure1x22x2 {
    /**
     * Reads the item's target; returns Any? so null passes through unchanged.
     */
    fun get(receiver : VotersActivityItem) : Any? {
        return receiver.target
    }
}
