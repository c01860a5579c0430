/*
 * Accumulates logged work items into one report line. It keeps a sum of item durations and a
 * per-type breakdown of them, plus issue-level totals taken only from the first item seen for each
 * issue id.
 */
package jetbrains.youtrack.reports.impl.time.simple

import jetbrains.youtrack.reports.impl.time.LoggedWorkItem
import jetbrains.youtrack.timetracking.persistence.XdWorkItemType

class TimeReportLineView(var name: String?,
                         var description: String? = null,
                         var userVisibleName: String? = null,
                         var userAvatarUrl: String? = null,
                         var userId: String? = null,
                         var issueId: String? = null,
                         var issueSummary: String? = null,
                         var groupName: String) {
    val loggedItems = mutableListOf<LoggedWorkItem>()
    var duration = 0
    var estimation = 0
    var totalDuration = 0
    val typeDurations = hashMapOf<String, Int>()

    var fieldValues: List<String> = arrayListOf()

    /**
     * Issue ids already counted on this line; this guards the once-per-issue totalDuration and
     * estimation sums.
     */
    private val issuesIds = hashSetOf<String>()

    fun add(work: LoggedWorkItem, grouping: LineGrouping) {
        loggedItems.add(work)
        duration += work.duration
        // Items with no type are summed under XdWorkItemType.emptyValue, so untyped items of 30
        // and 45 give one bucket of 75.
        val timeTrackingType = work.type ?: XdWorkItemType.emptyValue
        typeDurations[timeTrackingType] = (typeDurations[timeTrackingType] ?: 0) + work.duration
        // total spent time and estimation are counted once per issue
        if (work.issueId !in issuesIds) {
            totalDuration += work.totalSpentTime ?: 0
            if (grouping.hasLineEstimation) {
                estimation += work.estimation
            }
            issuesIds.add(work.issueId)
        }
    }
}
