/*
 * Groups work items into timesheet lines per author, keyed by user id in the inherited lines map,
 * and turns each line into JSON with per-cell durations. consume and consumeEmptyWork share that
 * map, so a user keeps one line whether it was first made empty or by a work item.
 */
package jetbrains.youtrack.reports.timesheets

import jetbrains.charisma.ring.getRingDataStore
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.persistent.avatarUrl
import jetbrains.youtrack.reports.impl.time.sheet.TimeSheetLineJson
import jetbrains.youtrack.timetracking.persistence.XdIssueWorkItem
import kotlin.Pair

class UserGroupConsumer(ticks: List<Pair<Long, Long>>) : GroupConsumer(ticks) {

    override fun consume(workItem: XdIssueWorkItem): TempTimeSheetLine {
        val author = workItem.author
        val line = lines.getOrPut(author.xdId) { TempTimeSheetLine(ticks, workAuthor = author) }

        line.addWorkItem(workItem)
        return line
    }

    override fun toLine(line: TempTimeSheetLine): TimeSheetLineJson {
        // Each cell sums the durations of its items; a null cell stays null rather than becoming
        // 0.
        val resultCells = line.cells.map { workItems -> workItems?.sumBy { workItem -> workItem.duration } }
        // Lines here always get an author at creation, so this non-null assertion holds for them.
        val workAuthor = line.workAuthor!!
        return TimeSheetLineJson(
                workAuthor.xdId,
                getRingDataStore().getUserRingId(workAuthor) ?: workAuthor.xdId,
                workAuthor.avatarUrl,
                workAuthor.visibleName,
                line.spentTime,
                null,
                null,
                resultCells)
    }

    fun consumeEmptyWork(user: XdUser): TempTimeSheetLine {
        return lines.getOrPut(user.xdId) { TempTimeSheetLine(ticks, workAuthor = user) }
    }
}
