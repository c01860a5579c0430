/*
 * Exports the events recorded for chosen custom fields to a JSON file, as an ordered refactoring
 * step switched by its option key. The doApply method reads positional parameters: a file name,
 * project names, field names, and optional from and till timestamps. It ORs one event query node
 * per field prototype, adds a timestamp range when a start is given, and loads the matches. It
 * then filters them by project in memory, writes the JSON and logs the parameters used.
 */
package jetbrains.youtrack.event.refactoring.reusable

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.exodus.query.And
import jetbrains.exodus.query.NodeBase
import jetbrains.exodus.query.Or
import jetbrains.exodus.query.PropertyRange
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.event.persistent.XdRealEvent
import kotlinx.dnq.query.query
import kotlinx.dnq.query.toList
import mu.KLogging
import org.joda.time.DateTime
import org.springframework.stereotype.Component
import java.io.File

@Component
class ReusableRefactoringExportCustomFieldEvents : ReusableRefactoringCustomFieldEvents() {
    companion object : KLogging()

    override val optionKey: String
        get() = "jetbrains.youtrack.event.refactoring.exportCustomFieldEvents"

    init {
        ordinal = 10000
    }

    override fun doApply(): Boolean {
        val arguments = extractParams()

        // The first three parameters must exist and be strings; with fewer than three, subList
        // throws.
        val (fileName, projectNames, fieldNames) = arguments.subList(0, 3).map { it as String }

        // A missing or non-numeric timestamp becomes null.
        val fromTimestamp = (arguments.getOrNull(3) as String?)?.toLongOrNull()
        val tillTimestamp = (arguments.getOrNull(4) as String?)?.toLongOrNull()

        val projects: List<XdProject>? = projectNames.toProjects()

        // The reduce needs at least one prototype and throws on an empty list. Two fields give
        // Or(node1, node2).
        val eventsQueryNode = findFieldPrototypes(fieldNames)
            .map<XdCustomFieldPrototype, NodeBase> { it.toEventsQueryNode() }
            .reduce { a, b -> Or(a, b) }
            .let { node ->
                when {
                    // The range applies only when a start is given. Without a till, for example
                    // with from=1000, it spans 1000 to Long.MAX_VALUE.
                    fromTimestamp == null -> node
                    else -> And(PropertyRange("timestamp", fromTimestamp, tillTimestamp ?: Long.MAX_VALUE), node)
                }
            }

        val outputFile = File(fileName)
        val events: List<XdRealEvent> =
            XdRealEvent.query(eventsQueryNode).toList()
                .let { allEvents ->
                    when {
                        // A null project list means no project filter. Otherwise, every event
                        // matching the query is loaded before filtering.
                        projects == null -> allEvents
                        else -> allEvents.filter { it.issue.project.let { it in projects } }
                    }
                }
        val json = events.toJson()
        outputFile.write(json)
        logger.info {
            // Without a till value, the message shows the current time as t1.
            val interval = if (fromTimestamp == null) "no time restrictions"
            else "[t0=$fromTimestamp, ${DateTime(fromTimestamp)}" + (tillTimestamp?.let { "t1=$it, ${DateTime(it)}]" }
                ?: "t1=${DateTime.now().millis}, ${DateTime.now()}]")
            "Exported events data for fields [$fieldNames], $interval, in projects [$projectNames] to the file: ${outputFile.absolutePath}"
        }
        return true
    }
}
