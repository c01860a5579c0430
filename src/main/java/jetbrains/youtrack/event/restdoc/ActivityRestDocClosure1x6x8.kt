package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.ActivityItem

// Getter for the "added" property of an activity item
internal object ActivityRestDocClosure1x6x8 : (ActivityItem) -> Any? {
    /**
     * Returns the item's added value unchanged, typed as Any? so null passes through.
     */
    override fun invoke(receiver: ActivityItem): Any? {
        return receiver.added
    }
}
