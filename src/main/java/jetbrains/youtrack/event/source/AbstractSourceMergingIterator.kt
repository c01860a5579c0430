/*
 * Merges the events of several sources into one stream, ordered by timestamp, ascending or
 * descending when reverse is set. Each source's iterator is created lazily on first use. hasNext
 * keeps at most one pending event per source in a buffer, and next takes out the earliest or
 * latest buffered event. Subclasses supply the per-source iterator and can peek at a source's
 * pending event through getBuffer.
 */
package jetbrains.youtrack.event.source

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventSelector
import jetbrains.youtrack.api.events.EventSource

import java.util.HashMap
import java.util.LinkedHashMap
import java.util.NoSuchElementException

abstract class AbstractSourceMergingIterator<E : Event, I : Iterator<E>>(
        protected val eventSources: Collection<EventSource>,
        protected val selector: EventSelector,
        protected val reverse: Boolean
) : Iterator<E> {

    companion object {
        // orders by timestamp, ties are broken by the source ordinal
        private val COMPARATOR = Comparator<Map.Entry<EventSource, Event>> { (source1, event1), (source2, event2) ->
            (event1.timestamp compareTo event2.timestamp).takeIf { it != 0 } ?: (source1.ordinal compareTo source2.ordinal)
        }
    }

    private val buffers: HashMap<EventSource, E> = LinkedHashMap()

    abstract fun getEventSourceIterator(source: EventSource): I

    protected fun getBuffer(source: EventSource): E? = buffers[source]

    protected val sourceToIterators by lazy {
        eventSources.associateWith {
            getEventSourceIterator(it)
        }
    }

    override fun hasNext(): Boolean {
        // Only empty slots are refilled, so a buffered event is never overwritten; an exhausted
        // source just keeps no entry.
        sourceToIterators.forEach { (source, iterator) ->
            if (buffers[source] == null && iterator.hasNext()) {
                buffers[source] = iterator.next()
            }
        }
        return buffers.isNotEmpty()
    }

    override fun next(): E {
        if (!hasNext()) {
            throw NoSuchElementException()
        }
        return popFromBuffer()
    }

    private fun popFromBuffer(): E {
        val entry = if (reverse) {
            buffers.entries.maxWithOrNull(COMPARATOR)
        } else {
            buffers.entries.minWithOrNull(COMPARATOR)
        }
        // The min or max can be null only for an empty buffer, and the hasNext check in next rules
        // that out.
        buffers.remove(entry!!.key)
        return entry.value
    }

}
