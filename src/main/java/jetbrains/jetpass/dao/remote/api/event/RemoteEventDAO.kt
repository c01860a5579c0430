/*
 * Reads events from a remote event client and keeps a watermark, the highest event id seen, so
 * that each sync asks only for events after it. init seeds the watermark from the stored events;
 * without it the first query starts after -1. syncDelta stores each fetched event and folds events
 * for the same target id into MergedEvent chains in arrival order. Deletion is refused.
 */
package jetbrains.jetpass.dao.remote.api.event

import java.util.concurrent.atomic.AtomicLong

import jetbrains.jetpass.api.event.Event
import jetbrains.jetpass.client.BaseFilter
import jetbrains.jetpass.client.FieldPartial
import jetbrains.jetpass.client.accounts.EventClient
import jetbrains.jetpass.client.accounts.Partial
import jetbrains.jetpass.dao.api.DataAccessException
import jetbrains.jetpass.dao.api.event.EventDAO
import jetbrains.jetpass.dao.remote.api.RemoteDAO
import jetbrains.jetpass.rest.dto.EventJSON
import jetbrains.mps.webr.rpc.rest.json.common.runtime.Page

import mu.KLogging

/**
 * By default only the id, target type, target id and type fields are requested.
 */
class RemoteEventDAO(var client: EventClient) : RemoteDAO<Event, EventJSON, Partial.Event>(Partial.event(Partial.Event.ID, Partial.Event.TARGET_TYPE, Partial.Event.TARGET_ID, Partial.Event.TYPE)), EventDAO {

    /**
     * -1 means no event has been seen yet; onNewItem only ever raises the value.
     */
    private val lastFetchedEventId = AtomicLong(-1)

    override fun fetchPage(filter: BaseFilter<*>, partial: FieldPartial<Partial.Event>): Page<EventJSON> = client.getEventPage(filter, partial)

    override fun fetchItem(id: String, partial: FieldPartial<Partial.Event>) = client.getEvent(id, partial)

    override fun createPartial(fieldName: String): FieldPartial<Partial.Event> = Partial.event(Partial.Event(fieldName))

    override fun newJSON(id: String): EventJSON {
        val json = EventJSON()
        json.id = id
        return json
    }

    override fun toJSON(item: Event): EventJSON {
        return EventJSON.wrap(item)
    }

    @Throws(DataAccessException::class)
    override fun delete(id: String) {
        // Events are kept append-only here, so every delete call fails.
        throw UnsupportedOperationException("Event deletion is prohibited!")
    }

    companion object : KLogging() {
        /**
         * Gives "type:targetType:targetId", used in log lines here and in MergedEvent's depth
         * warning.
         */
        fun printEvent(event: Event) = event.let { "${it.type}:${it.targetType}:${it.targetId}" }
        private fun dumpEvents(events: Iterable<Event>) = events.joinToString(separator = "\n\t") { printEvent(it) }
    }

    override fun doSync(syncStartTime: Long) {
      // The merged events returned are dropped; a sync only stores items and advances the
      // watermark.
      syncDelta()
    }

    fun syncDelta(): Iterable<Event> {
        // Read once, so this query's lower bound stays fixed while onNewItem raises the watermark
        // during iteration.
        val afterEventId = lastFetchedEventId.get()
        val query = "afterId: {$afterEventId}"
        logger.debug { "Getting new events for query: $query" }
        val filter = filter().query(query)

        val iter = createIterator(filter, defaultPartial)
        val newEvents = mutableMapOf<String, Event>()
        // Example: CREATE(t1), UPDATE(t1), CREATE(t2) yield two entries, MergedEvent(CREATE,
        // UPDATE) for t1 and plain CREATE for t2.
        iter.forEach { dto ->
            onNewItem(dto)
            // The non-null assertion throws if storing yields no event.
            val newEvent = putRemoteItem(dataStore, dto, defaultPartial)!!
            logger.debug { "New Event: ${printEvent(newEvent)}" }
            val id = newEvent.targetId
            val oldEvent = newEvents[id]
            val resultEvent = if (oldEvent == null) {
                newEvent
            } else MergedEvent(oldEvent, newEvent)
            newEvents.put(id, resultEvent)
        }
        if (newEvents.isEmpty()) {
            logger.trace { "No events received for query: $query" }
        } else {
            logger.debug { "New events received: ${newEvents.size}" }
            logger.debug { "New merged events: \n\t${dumpEvents(newEvents.values)}" }
        }
        // mutableMapOf keeps insertion order, so targets come out in the order they first
        // appeared.
        return newEvents.values
    }

    fun init() {
        // The watermark starts from the id of the first stored event under this ordering.
        val first = allItems.orderBy("id", false).first()
        if (first == null || first.id == null) {
            logger.debug { "No events yet" }
        } else {
            logger.debug { "First seen event id was: ${first.id}" }
            // The stored id must parse as a Long, or toLong throws.
            lastFetchedEventId.set(first.id.toLong())
        }
    }

    override fun onNewItem(dto: EventJSON) {
        // The id must be present and numeric; only a larger id moves the watermark, so a lower id
        // never moves it back.
        val newId = dto.id!!.toLong()
        val oldId = lastFetchedEventId.get()
        if (newId > oldId) {
            lastFetchedEventId.set(newId)
        }
    }
}
