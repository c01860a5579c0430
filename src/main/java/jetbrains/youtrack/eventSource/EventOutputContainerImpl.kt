package jetbrains.youtrack.eventSource

import jetbrains.exodus.database.TransientEntity
import org.glassfish.jersey.media.sse.EventOutput
import org.glassfish.jersey.media.sse.OutboundEvent

/**
 * The server-sent-events stream that a ticket was opened with: Jersey's event output, written one event at a time.
 */
class EventOutputContainerImpl(
        override val id: String,
        override val owner: TransientEntity,
        override val omitEventNames: Boolean
) : EventOutputContainer {
    val output = EventOutput()

    override val isClosed: Boolean
        get() = output.isClosed

    override fun write(event: OutboundEvent, timing: (Long) -> String) {
        val start = System.nanoTime()
        synchronized(output) {
            output.write(event)
        }
        liveUpdateLog.debug { timing(System.nanoTime() - start) }
    }

    override fun close() {
        output.close()
    }
}
