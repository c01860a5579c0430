package jetbrains.youtrack.reports.timesheets

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.timetracking.persistence.XdIssueWorkItem

/**
 * A time sheet line while it is being filled: the work items of each tick (null while a tick has
 * none) and the minutes spent in all of them. A line is either an issue's or a work author's.
 */
class TempTimeSheetLine(
        val ticks: List<Pair<Long, Long>>,
        val workAuthor: XdUser? = null,
        val issue: XdIssue? = null
) {
    private val _cells = arrayOfNulls<MutableList<XdIssueWorkItem>>(ticks.size)

    val cells: List<List<XdIssueWorkItem>?> get() = _cells.toList()

    var spentTime = 0
        private set

    /**
     * Puts the work item into the tick its date falls in (ticks run from their start up to, not
     * including, their end); work dated outside every tick is not counted.
     */
    fun addWorkItem(workItem: XdIssueWorkItem) {
        val date = workItem.date
        val index = ticks.indexOfFirst { (start, end) -> date >= start && date < end }
        if (index < 0) return
        (_cells[index] ?: ArrayList<XdIssueWorkItem>().also { _cells[index] = it }).add(workItem)
        spentTime += workItem.duration
    }
}
