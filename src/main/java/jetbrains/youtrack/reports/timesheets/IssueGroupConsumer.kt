package jetbrains.youtrack.reports.timesheets

import jetbrains.youtrack.reports.impl.time.sheet.TimeSheetLineJson
import jetbrains.youtrack.timetracking.persistence.XdIssueWorkItem
import jetbrains.youtrack.timetracking.persistence.getEstimateInMinutes
import jetbrains.youtrack.timetracking.persistence.getSpentTimeInMinutes

/**
 * Builds one time sheet line per issue the work was logged to, keyed by the issue's id, with the
 * issue's estimation and whole spent time.
 */
class IssueGroupConsumer(ticks: List<Pair<Long, Long>>) : GroupConsumer(ticks) {

    override fun consume(workItem: XdIssueWorkItem): TempTimeSheetLine {
        val issue = workItem.issue
        val line = lines.getOrPut(issue.xdId) { TempTimeSheetLine(ticks, issue = issue) }
        line.addWorkItem(workItem)
        return line
    }

    override fun toLine(line: TempTimeSheetLine): TimeSheetLineJson {
        // Lines made here always have an issue.
        val issue = line.issue!!
        return TimeSheetLineJson(
                issue.xdId,
                issue.idReadable,
                null,
                issue.summary ?: "",
                line.spentTime,
                issue.getEstimateInMinutes(),
                issue.getSpentTimeInMinutes(),
                line.cells.map { workItems -> workItems?.sumOf { it.duration } })
    }
}
