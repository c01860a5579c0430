/*
 * Gathers the event records of one commit, folds repeated events for the same entity together, and
 * writes them as one persistent event bundle. Events must be added before save. The commit time
 * and owner are shared by the bundle and by each event written into it.
 */
package jetbrains.jetpass.userManagement.persistence.event.change

import java.text.SimpleDateFormat
import java.util.TimeZone
import jetbrains.jetpass.api.APIVersion
import jetbrains.jetpass.userManagement.persistence.dnq.event.XdEventType
import jetbrains.jetpass.userManagement.persistence.dnq.event.XdPersistentEventBundle
import org.joda.time.DateTime

class DataSet(private val commitTime: DateTime?, private val owner: EventOwner?) {
    /**
     * Keys are entity fullId plus ignoredSince, so one entity can hold separate entries for
     * different ignoredSince values. Insertion order is kept.
     */
    private val id2data = LinkedHashMap<Pair<String, APIVersion?>, EventData>()

    fun addEvent(event: EventData) {
        val id = event.fullId to event.ignoredSince
        val existing = id2data[id]
        // A repeat event is merged with the stored one, and if merge returns null the newer event
        // replaces it.
        val data = if (existing == null) event else event.merge(existing) ?: event
        id2data[id] = data
    }

    fun addEvents(events: Iterable<EventData>) = events.forEach { addEvent(it) }

    fun save() {
        // An empty set writes no bundle at all.
        if (isEmpty()) return
        val author = owner?.createDescriptor()
        val bundle = XdPersistentEventBundle.new(author, commitTime)
        val eventsByType = id2data.values.groupBy { it.type }
        // Events are written creates first, then updates, then removals, each group in insertion
        // order. Events of any other type are not saved.
        arrayOf(XdEventType.CREATE, XdEventType.UPDATE, XdEventType.REMOVE).forEach { event ->
            val list = eventsByType[event] ?: return@forEach
            list.forEach { bundle.events.add(it.createEvent(author, commitTime)) }
        }
    }

    fun isEmpty() = id2data.isEmpty()

    override fun toString(): String {
        val builder = StringBuilder()
        if (!isEmpty()) {
            builder.append("Update by $owner @${commitTime?.formatDate()}")
            id2data.values.forEach {
                builder.append('\n')
                it.print(builder, 1)
            }
        } else {
            builder.append("No changes produced")
        }
        return builder.toString()
    }

    fun DateTime.formatDate(): String {
        // Formats in the JVM default time zone with millisecond precision and a numeric offset.
        val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
        formatter.timeZone = TimeZone.getDefault()
        return formatter.format(toDate())
    }
}
