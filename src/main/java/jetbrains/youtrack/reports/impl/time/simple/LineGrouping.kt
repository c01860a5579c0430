/*
 * Splits a group's logged work into report lines: an implementation supplies the key that picks an
 * item's line and how a line is created, and splitInto fills the group view's lines and per-type
 * totals.
 */
package jetbrains.youtrack.reports.impl.time.simple

import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.reports.impl.time.IssueMeta
import jetbrains.youtrack.reports.impl.time.LoggedWorkGroup
import jetbrains.youtrack.reports.impl.time.LoggedWorkItem
import jetbrains.youtrack.timetracking.persistence.XdWorkItemType

interface LineGrouping {
    val id: String
    val hasLineEstimation: Boolean get() = true

    fun newLine(groupName: String, item: LoggedWorkItem, issueMeta: IssueMeta?): TimeReportLineView
    fun keyOf(item: LoggedWorkItem): String

    /**
     * When this is null, splitInto sorts lines by description instead.
     */
    val comparator: Comparator<TimeReportLineView>? get() = null

    fun LoggedWorkGroup.splitInto(groupView: TimeReportGroupView,
                                  issues: Map<String, IssueMeta>,
                                  workAuthors: Sequence<XdUser>): TimeReportGroupView {
        // One line per key; each item is added to its line and its duration summed per work type
        val lines = HashMap<String, TimeReportLineView>()
        loggedWork.addEmptyWorkItemsIfRequired(workAuthors).forEach { i ->
            val line = lines.getOrPut(keyOf(i)) { newLine(groupView.name, i, issues[i.issueId]) }
            line.add(i, this@LineGrouping)
            // Untyped items share one total, so untyped items of 30 and 15 add 45 under
            // emptyValue.
            val workType = i.type ?: XdWorkItemType.emptyValue
            groupView.typeDurations[workType] = (groupView.typeDurations.getOrDefault(workType, 0)).toInt() + i.duration
        }
        val resultLines = lines.values
        groupView.lines = comparator?.let { resultLines.sortedWith(it) } ?: resultLines.sortedBy { it.description }.toList()
        return groupView
    }

    /**
     * The default adds nothing and returns the list unchanged.
     */
    fun List<LoggedWorkItem>.addEmptyWorkItemsIfRequired(workAuthors: Sequence<XdUser>): List<LoggedWorkItem> = this
}
