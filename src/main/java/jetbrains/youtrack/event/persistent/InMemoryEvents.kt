/*
 * Creates empty InMemoryEvent instances for a Disruptor ring buffer.
 */
package jetbrains.youtrack.event.persistent

import com.lmax.disruptor.EventFactory

val inMemoryEventFactory: EventFactory<InMemoryEvent> = EventFactory {
    InMemoryEvent()
}
