package jetbrains.youtrack.api.events

import jetbrains.exodus.entitystore.Entity

/**
 * Receives notifications about merged and added events.
 */
interface EventMergeConsumer {

    /**
     * When false, the consumer receives no merge or add notifications for the issue.
     */
    fun isEnabled(issue: Entity): Boolean

    /**
     * Both callbacks do nothing by default; implementers override only what they need.
     */
    fun onMerge(merge: EventMerge) {}

    fun onAddEvent(event: Entity) {}
}
