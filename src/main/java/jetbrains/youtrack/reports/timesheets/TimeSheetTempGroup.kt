/*
 * Collects the work items of one named time sheet group and builds its JSON. Issue and user
 * consumers share the same ticks. Every item reaches the user consumer, but it reaches the issue
 * consumer only when issue view is allowed. Its duration also adds to spentTime, and its author is
 * removed from the caller's unusedAuthors set in place. toGroup maps each consumer's lines and
 * sums the user cells per tick, counting a missing cell as zero.
 */
package jetbrains.youtrack.reports.timesheets

import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.reports.impl.time.toJson
import jetbrains.youtrack.reports.impl.time.sheet.TimeSheetGroupJson
import jetbrains.youtrack.timetracking.persistence.XdIssueWorkItem

internal class TimeSheetTempGroup(val ticks: List<Pair<Long, Long>>, val name: String, val meta: GroupMeta?, val unusedAuthors: MutableSet<XdUser>) {
    internal val issuesConsumer = IssueGroupConsumer(ticks)
    internal val usersConsumer = UserGroupConsumer(ticks)

    var spentTime = 0

    fun addWorkItem(workItem: XdIssueWorkItem, hasIssueView: Boolean) {
        if (hasIssueView) {
            issuesConsumer.consume(workItem)
        }
        usersConsumer.consume(workItem)
        spentTime += workItem.duration
        unusedAuthors.remove(workItem.author)
    }

    fun toGroup(): TimeSheetGroupJson {
        val issueLines = issuesConsumer.lines.values.map { issuesConsumer.toLine(it) }
        val userLines = usersConsumer.lines.values.map { usersConsumer.toLine(it) }
        // Total time of all user lines for each tick
        val lineSpentTime = ticks.mapIndexed { tickIndex, _ ->
            userLines.asSequence().map { it.cells[tickIndex] ?: 0 }.sum()
        }
        // spentTime includes items kept out of the issue lines when hasIssueView was false.
        return TimeSheetGroupJson(name, meta?.toJson(), issueLines, userLines, lineSpentTime, spentTime)
    }
}
