package jetbrains.youtrack.eventSource

import jetbrains.exodus.database.TransientEntity
import org.glassfish.jersey.media.sse.OutboundEvent

/**
 * One open server-sent-events connection of a live-update subscription: the ticket it was opened with, the user that
 * listens, and the events written to it.
 */
interface EventOutputContainer {
    /** The ticket of the subscription. */
    val id: String
    /** The user the events are written for. */
    val owner: TransientEntity
    /** Events go out without their names (clients that listen to unnamed messages only). */
    val omitEventNames: Boolean
    val isClosed: Boolean

    /**
     * Writes the event; [timing] makes the log line from the nanoseconds the write took.
     */
    fun write(event: OutboundEvent, timing: (Long) -> String)

    fun close()
}
