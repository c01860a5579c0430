package jetbrains.youtrack.reports.timesheets

import jetbrains.youtrack.reports.impl.time.sheet.TimeSheetLineJson
import jetbrains.youtrack.timetracking.persistence.XdIssueWorkItem

/**
 * Sorts the work items of a time sheet group into lines (by issue or by user) over the group's
 * ticks, keeping the lines in the order they were started.
 */
abstract class GroupConsumer(val ticks: List<Pair<Long, Long>>) {
    val lines: MutableMap<String, TempTimeSheetLine> = LinkedHashMap()

    abstract fun consume(workItem: XdIssueWorkItem): TempTimeSheetLine

    abstract fun toLine(line: TempTimeSheetLine): TimeSheetLineJson
}
