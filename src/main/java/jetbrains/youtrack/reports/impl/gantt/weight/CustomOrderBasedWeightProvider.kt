/*
 * Ranks Gantt tasks by a manually saved order. The customOrder map is built lazily on first
 * access, from the first saved query found for the report's query, owner and projects. It maps
 * each stored Long to its position and is empty when there is no such query or no stored order.
 */
package jetbrains.youtrack.reports.impl.gantt.weight

import java.util.zip.GZIPInputStream

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.order.OrderedLongIterable
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.reports.impl.gantt.XdGanttReport

class CustomOrderBasedWeightProvider(
    report: XdGanttReport
) : OrderBasedWeightProvider<XdIssue, XdUser>() {
    override val customOrder: Map<Long, Int> by lazy {
        val query = OrderBasedWeightProvider.extractFirstSavedQueryNodeFromQuery(
            report.query,
            report.owner,
            report.projects
        )
        query?.customOrder?.let { blob ->
            // the stored order is gzipped; positions start at 1
            var order = 0
            // Example: the stored values 7, 3, 9 become 7→1, 3→2, 9→3. A repeated value keeps its
            // last position, because associate overwrites earlier entries.
            OrderedLongIterable(GZIPInputStream(blob)).associate { it to ++order }
        }.orEmpty()
    }
}
