package jetbrains.youtrack.reports.impl.time

import com.fasterxml.jackson.annotation.JsonIgnore

/**
 * The calculated time report: the groups of logged work, the issues' field values and the totals in
 * minutes. spentTime is the work logged in the groups; totalSpentTime is the whole spent time of the
 * issues the work was logged to; estimation counts each issue once.
 */
class LoggedWorkJson(
        var spentTime: Int = 0,
        var estimation: Int = 0,
        var totalSpentTime: Int = 0,
        var groups: MutableList<LoggedWorkGroup> = ArrayList()
) {
    internal var issues: List<IssueMeta> = emptyList()

    var fieldNames: List<String> = emptyList()

    /**
     * Adds each issue's estimation to the total once, however many work items of the issue are
     * added. Used while the report is calculated; not stored.
     */
    @get:JsonIgnore
    val calculator = EstimationCalculator()

    /**
     * Adds the group and its work to the spent time of the report.
     */
    fun addGroup(group: LoggedWorkGroup) {
        groups.add(group)
        spentTime += group.duration
    }

    class EstimationCalculator {
        private val issueIds = HashSet<String>()

        fun plusEstimation(estimation: Int, item: LoggedWorkItem): Int =
                if (issueIds.add(item.issueId)) estimation + item.estimation else estimation
    }
}
