/*
 * Serves a script's log list as an in-memory sub-resource. Listing returns every entry from the
 * script's logs property, while a query reads entries from the log cache starting at a given
 * timestamp.
 */
package jetbrains.youtrack.scripts.gaprest

import javax.ws.rs.BadRequestException

import jetbrains.charisma.persistent.globalSettings.InMemorySequenceResource
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.components.ReadOnlyResourceFactory

import kotlin.reflect.KProperty1
import kotlin.sequences.Sequence

object ScriptLogResourceFactory : ReadOnlyResourceFactory<Script, List<ScriptLogEntry>> {

    override fun getSubResourceForEntity(parent: Script, property: KProperty1<Script, List<ScriptLogEntry>>, filter: ((Script, Any?) -> Boolean)?): Any? {
        return object : InMemorySequenceResource() {
            override fun getAll(): Sequence<Entity> =
                property.get(parent).asSequence()

            /**
             * The query is taken as epoch milliseconds and passed as the lower bound to
             * getLogEntries. A null query behaves like the logs property, and a value such as
             * "12ab" ends in a 400 Bad Request.
             */
            override fun filterAll(query: String?): Sequence<Entity> {
                try {
                    val timestamp = query?.let { java.lang.Long.parseLong(it) }
                    return applySecurity(parent.getLogEntries(timestamp).asSequence())
                } catch (e: NumberFormatException) {
                    throw BadRequestException("Incorrect format of query, $query can not be parsed as a timestamp", e)
                }
            }
        }
    }
}
