/*
 * Pairs the target and event entity ids that identify an event; either may be null.
 */
package jetbrains.youtrack.event.source

import jetbrains.exodus.entitystore.EntityId

interface EventId {
    val xdTargetId: EntityId?

    val xdEventId: EntityId?
}
