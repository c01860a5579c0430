/*
 * Lists real events whose timestamp lies in the from–till range as text. The rollback service
 * pairs each event with its container, and the pairs are grouped by container. Each group prints
 * as the issue's readable id followed by one tab-indented debug line per event, and groups are
 * separated by newlines.
 */
package jetbrains.youtrack.event.management

import jetbrains.exodus.database.TransientStoreSession
import jetbrains.exodus.query.PropertyRange
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.event.persistent.XdRealEvent
import jetbrains.youtrack.event.rollback.eventRollbackService
import jetbrains.youtrack.event.rollback.getDebugInfo
import kotlinx.dnq.query.query

internal class EventAuditFindRealEventsClosure(private val from: Long, private val till: Long) : (TransientStoreSession) -> String {
    override fun invoke(session: TransientStoreSession): String {
        // Equal or inverted bounds, such as from=5 and till=5, are rejected before any query runs.
        if (from >= till) {
            throw IllegalAccessException("from: $from should be less than till: $till")
        }
        val events = XdRealEvent.query(PropertyRange("timestamp", from, till))
        return eventRollbackService.buildContainerEventPairs(events, false)
            .groupBy({ it.first }, { it.second })
            .map {
                StringBuilder().apply {
                    // Each group key is cast to XdIssue, so a container of any other type fails
                    // here.
                    append((it.key as XdIssue).idReadable)
                    if (it.value.isNotEmpty()) {
                        append("\n")
                    }
                    append(it.value.joinToString("\n") { "\t" + it.getDebugInfo() })
                }.toString()
            }.joinToString("\n")
    }
}
