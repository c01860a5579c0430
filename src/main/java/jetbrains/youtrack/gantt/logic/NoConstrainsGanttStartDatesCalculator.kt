/*
 * Schedules members with no cap: each member with no open blocker starts at the gantt's actual
 * start, and each dependant starts at the end date of the blocker that resolves its last link.
 * Null is passed for the count map, and the critical-path step of the constrained calculators is
 * not used.
 */
package jetbrains.youtrack.gantt.logic

import jetbrains.youtrack.gantt.persistent.XdGantt
import jetbrains.youtrack.gantt.rest.task.GanttMember
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

open class NoConstrainsGanttStartDatesCalculator(gantt: XdGantt) : GanttStartDatesCalculator(gantt) {

    override fun calculate() {
        clearStartDates()
        val dependantIssues: HashMap<GanttMember, MutableSet<GanttMember>> = hashMapOf()
        val members: Collection<GanttMember> = doCollectMembers(dependantIssues, null)
        // Only non-parent members form the starting set for scheduling.
        val destination: List<GanttMember> = members.filter { !it.isParent }
        calculateStartDates(destination, dependantIssues)
    }

    override fun collectMembers(): Collection<GanttMember> {
        val dependantIssues: HashMap<GanttMember, MutableSet<GanttMember>> = hashMapOf()
        return doCollectMembers(dependantIssues, null)
    }

    private fun calculateStartDates(members: Collection<GanttMember>, dependantIssues: Map<GanttMember, Set<GanttMember>>) {
        val (linksCount, unblocked) = getLinksCountAndUnblockedMembers(members)
        val finishQueue = createFinishQueue()
        val currentDate = actualStart
        val durationLogic = gantt.durationLogic
        // All unblocked members share the same start date, since nothing limits how many run at
        // once.
        unblocked.forEach { schedule(it, currentDate, durationLogic, finishQueue) }
        while (!finishQueue.isEmpty()) {
            val member = finishQueue.poll()
            dependantIssues[member]?.forEach {
                val unresolvedDeps = linksCount[it] ?: 0
                if (unresolvedDeps <= 1) {
                    linksCount.remove(it)
                    // A dependant with two blockers keeps waiting after the first finishes and
                    // starts at the end date of the second one polled.
                    schedule(it, DateTime(member.actualEndDate, DateTimeZone.UTC), durationLogic, finishQueue)
                } else {
                    linksCount[it] = unresolvedDeps - 1
                }
            }
        }
    }
}
