/*
 * Merges events from several sources through AbstractSourceMergingIterator. Each source's events
 * are wrapped as proxy SourceEvents and kept only if they lie past the initial position and pass
 * the optional filter. The result is then wrapped in an entity-id cursor iterator. next records
 * the timestamps of the first and latest returned events, and firstCursor and lastCursor turn them
 * into multi-cursors so a caller can resume from either end.
 */
package jetbrains.youtrack.event.source

import jetbrains.youtrack.api.events.EventSelector
import jetbrains.youtrack.api.events.EventSource
import jetbrains.youtrack.event.security.ProxyEventAdapter

/**
 * Iterator through multiple event sources `reverse`-chronologically starting from `initialCursor`.
 * Allows to iterate over the chain of events modified in multiple sources.
 */
class SourceEventMultiCursorIterator(
        eventSources: List<EventSource>,
        selector: EventSelector,
        reverse: Boolean,
        private val initialCursor: SourceEventMultiCursor,
        private val filter: ((SourceEvent) -> Boolean)? = null
) : AbstractSourceMergingIterator<SourceEvent, SourceEventEntityIdCursorIterator>(eventSources, selector, reverse), SourceEventCursorIterator {

    /**
     * Starts from the initial cursor's timestamp; next replaces it only while it is still null.
     */
    private var firstTimestamp: Long? = initialCursor.timestamp
    private var lastTimestamp: Long? = initialCursor.timestamp

    override val firstCursor: SourceEventCursor
        get() = SourceEventMultiCursor(sourceToIterators.keys, initialCursor.cursors, firstTimestamp)

    override val lastCursor: SourceEventCursor
        get() = SourceEventMultiCursor(sourceToIterators.keys, eventSources.map {
            // When getBuffer gives a value for the source, the cursor points at that value's
            // entity id; otherwise it uses the source iterator's own last cursor.
            getBuffer(it)?.run { SourceEventEntityIdCursor(it, this.source.toEntity(this).id, reverse) }
                ?: sourceToIterators[it]!!.lastCursor as SourceEventEntityIdCursor
        }, lastTimestamp)

    override fun getEventSourceIterator(source: EventSource) = source
            .getEvents(selector, reverse)
            .map {
                SourceEvent(source, it.category.createProxyEvent(it) as ProxyEventAdapter)
            }.filter {
                // This reads firstCursor at the time it runs, so the timestamp it uses is
                // firstTimestamp as it stands then.
                firstCursor.match(it, reverse)
            }.let {
                filter?.run {
                    it.filter(this)
                } ?: it
            }.let {
                SourceEventEntityIdCursorIterator(
                        initialCursor.getSourceCursor(source) as SourceEventEntityIdCursor,
                        source,
                        it.iterator(),
                        !reverse)
            }

    override fun next(): SourceEvent {
        return super.next().also {
            val eventTimestamp = it.timestamp
            if (firstTimestamp == null) {
                firstTimestamp = eventTimestamp
            }
            // Overwritten on every call, so it always holds the timestamp of the most recently
            // returned event.
            lastTimestamp = eventTimestamp
        }
    }

    override fun hasPrevious(): Boolean {
        eventSources.forEach {
            // The iterator is given an empty event list, so hasPrevious here depends only on the
            // source's initial cursor.
            SourceEventEntityIdCursorIterator(
                    initialCursor.getSourceCursor(it) as SourceEventEntityIdCursor,
                    it,
                    emptyList<SourceEvent>().iterator(),
                    !reverse)
                    .apply {
                        if (hasPrevious()) {
                            return true
                        }
                    }
        }
        return false
    }
}
