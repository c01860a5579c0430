/*
 * Formats an event id as the target id and event id joined by a dot.
 */
package jetbrains.youtrack.event.source

import jetbrains.exodus.entitystore.EntityId

internal class EventIdImpl(override val xdTargetId: EntityId?, override val xdEventId: EntityId?) : EventId {
    companion object {
        /**
         * Written in place of a null id, so the string always has two parts, e.g. a null target
         * gives "0-0." followed by the event id.
         */
        const val UNDEFINED_ID = "0-0"
        const val SEPARATOR = "."
    }

    override fun toString() = StringBuilder()
        .append(xdTargetId ?: UNDEFINED_ID)
        .append(SEPARATOR).append(xdEventId ?: UNDEFINED_ID)
        .toString()
}
