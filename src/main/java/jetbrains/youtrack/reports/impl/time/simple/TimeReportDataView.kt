/*
 * Describes a computed time report: totals from the logged-work JSON, views of each group,
 * durations per work type and field names. The companion object builds the implementation and maps
 * a grouping id to one of four known line groupings.
 */
package jetbrains.youtrack.reports.impl.time.simple

import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.reports.impl.time.LoggedWorkJson
import kotlin.sequences.Sequence
import java.util.SortedMap

interface TimeReportDataView {

    val estimation: Int

    val spentTime: Int

    val totalSpentTime: Int

    val groups: List<TimeReportGroupView>

    val lineFactoryId: String

    val typeDurations: SortedMap<String, Int>

    val fieldNames: List<String>

    companion object {

        // findGrouping searches these groupings by id in the order listed.
        private val groupings: List<LineGrouping> = listOf(
                ByIssueGrouping,
                ByUserGrouping,
                ByProjectGrouping,
                ByWorkItemGrouping
        )

        fun of(lineGroupingId: String?,
               workItemGrouping: Boolean,
               json: LoggedWorkJson,
               workAuthors: Sequence<XdUser>): TimeReportDataView {

            return TimeReportDataViewImpl(
                    findGrouping(lineGroupingId),
                    workItemGrouping,
                    json,
                    workAuthors)
        }

        fun findGrouping(id: String?): LineGrouping {
            // A null or unmatched id, for example when the request has no "line" parameter, falls
            // back to issue grouping.
            return groupings.find { it.id == id } ?: ByIssueGrouping
        }
    }
}
