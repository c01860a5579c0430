/*
 * Schedules members so that at most wip of them run at once, starting ready members in order of
 * longest critical path. Each time one finishes, the current date moves to its end date, its slot
 * is freed and dependants whose last blocker it was join the ready queue.
 */
package jetbrains.youtrack.gantt.logic

import java.util.PriorityQueue
import jetbrains.youtrack.gantt.persistent.XdGantt
import jetbrains.youtrack.gantt.rest.task.GanttMember
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

open class MaxWipGanttStartDateCalculator(gantt: XdGantt, private val wip: Int) : ConstraintGanttStartDateCalculator(gantt) {
    override fun calculateStartDates(members: Collection<GanttMember>, dependantIssues: Map<GanttMember, Set<GanttMember>>) {
        val (linksCount, unblocked) = getLinksCountAndUnblockedMembers(members)
        val finishQueue = createFinishQueue()
        var currentDate = actualStart
        val durationLogic = gantt.durationLogic
        // Reversed comparison: the member with the longest critical path is polled first.
        val unblockedQueue: PriorityQueue<GanttMember> = PriorityQueue(Comparator<GanttMember> { o1, o2 -> o2.criticalPathLength.compareTo(o1.criticalPathLength) })
        unblockedQueue.addAll(unblocked)
        var currentlyInProgress = 0
        while (true) {
            if (finishQueue.isEmpty() && unblockedQueue.isEmpty())
                break

            while (currentlyInProgress < wip && !unblockedQueue.isEmpty()) {
                // Counted before scheduling, so the loop stops once wip members are running.
                currentlyInProgress += 1
                schedule(unblockedQueue.poll(), currentDate, durationLogic, finishQueue)
            }
            val member = finishQueue.poll()
            currentDate = DateTime(member.actualEndDate!!, DateTimeZone.UTC)
            currentlyInProgress -= 1
            dependantIssues[member]?.forEach {
                // A missing count reads as 0, so the dependant is queued at once; otherwise its
                // count drops by one per finished blocker.
                val unresolvedDeps = linksCount[it] ?: 0
                if (unresolvedDeps <= 1) {
                    linksCount.remove(it)
                    unblockedQueue.add(it)
                } else {
                    linksCount[it] = unresolvedDeps - 1
                }
            }
        }
    }
}
