/*
 * Chooses event sources for a selector and merges their events into ordered sequences, grouped
 * merges, cursor iterators or single lookups. The injected sources are split once, by their
 * isEffective flag, into general and effective lists. A selector with a container draws from the
 * general list, otherwise from the effective one. Merged sequences run through
 * SourceMergingEventIterator before grouping, and cursor paging goes through
 * SourceEventMultiCursorIterator. The findProxyEvent method resolves an id into entities and asks
 * each source of the chosen kind.
 */
package jetbrains.youtrack.event.source

import jetbrains.exodus.entitystore.EntityRemovedInDatabaseException
import jetbrains.youtrack.api.events.EventMerge
import jetbrains.youtrack.api.events.EventSelector
import jetbrains.youtrack.api.events.EventSource
import jetbrains.youtrack.event.merge.EventMergeImpl
import jetbrains.youtrack.event.merge.group
import jetbrains.youtrack.event.security.ProxyEventAdapter
import jetbrains.youtrack.gaprest.transientEntityStore
import kotlinx.dnq.session
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service
import kotlin.sequences.Sequence

@Service
open class EventMergeSource {
    @Autowired
    internal lateinit var sources: List<EventSource>

    /**
     * Lazy so the filter runs only after Spring has injected sources; reading it earlier throws
     * because the lateinit list is unset.
     */
    private val generalSources: List<EventSource> by lazy {
        sources.filter { !it.isEffective }
    }
    private val effectiveSources: List<EventSource> by lazy {
        sources.filter { it.isEffective }
    }

    // Each group is reversed in place before it is wrapped.
    fun getReverseEventMerges(selector: EventSelector, types: Set<String>? = null): Sequence<EventMerge> =
        Sequence { iterator(selector, true, types) }.group().map {
            EventMergeImpl(it.apply { reverse() })
        }

    fun getDirectEventMerges(selector: EventSelector, types: Set<String>? = null): Sequence<EventMerge> =
        Sequence { iterator(selector, false, types) }.group().map {
            EventMergeImpl(it)
        }

    private fun iterator(selector: EventSelector, reverse: Boolean, types: Set<String>? = null) =
        SourceMergingEventIterator(
            getSelectedSources(selector, types),
            selector,
            reverse
        )

    fun getSourceProxyEventCursorIterator(
        firstCursorId: String?,
        selector: EventSelector,
        reverse: Boolean,
        filter: ((SourceEvent) -> Boolean)? = null
    ): SourceEventMultiCursorIterator {
        val orderedSources = selector.extractOrderedSources()
        // Sources sorted by ordinal give the cursor id a fixed position for each source, so the
        // same list order must be used when parsing and when iterating.
        val firstCursor = SourceEventMultiCursor.fromId(orderedSources, firstCursorId, reverse)
        return SourceEventMultiCursorIterator(orderedSources, selector, reverse, firstCursor, filter)
    }

    fun getSourceProxyEvents(selector: EventSelector, reverse: Boolean, filter: ((SourceEvent) -> Boolean)? = null): Sequence<SourceEvent> {
        val sequence = object : Sequence<SourceEvent> {
            override fun iterator(): Iterator<SourceEvent> {
                // No types set is passed here, so every source matching the selector takes part.
                return SourceMergingSourceEventIterator(getSelectedSources(selector), selector, reverse)
            }
        }

        return if (filter != null) {
            sequence.filter(filter)
        } else sequence
    }

    private fun EventSelector.extractOrderedSources(): List<EventSource> {
        return getSelectedSources(this, null).sortedBy { it.ordinal }
    }

    // A selector with a container uses the general sources, otherwise the effective ones.
    private fun getSelectedSources(selector: EventSelector, types: Set<String>? = null): List<EventSource> =
        (selector.container?.let { generalSources } ?: effectiveSources)
            .let { list -> if (types != null) list.filter { types.contains(it.type) } else list }
            .filter { it.match(selector) }

    fun findProxyEvent(id: String, effective: Boolean): SourceEvent? = try {
        val eventId = id.toEventId()
        // An id part that is missing leaves its entity null, and null is passed on to findEvent.
        val targetEntity = eventId.xdTargetId?.let { transientEntityStore.session.getEntity(it) }
        val eventEntity = eventId.xdEventId?.let { transientEntityStore.session.getEntity(it) }
        val sources = if (effective) effectiveSources else generalSources
        // mapNotNull queries every source before firstOrNull, so the earliest source in list order
        // wins.
        sources.mapNotNull { source ->
            val event = source.findEvent(targetEntity, eventEntity)
            if (event != null) {
                SourceEvent(source, event.category.createProxyEvent(event) as ProxyEventAdapter)
            } else null
        }.firstOrNull()
    } catch (exception: EntityRemovedInDatabaseException) {
        null
    }

    /**
     * Throws NoSuchElementException when no source has this id.
     */
    fun findSource(id: String): EventSource = sources.first { it.sourceId == id }
}
