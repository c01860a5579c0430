/*
 * Schedules members under an optional work-in-progress cap and a field constraint that lets at
 * most one member per value of the given custom field run at a time. Ready members are ordered by
 * longest critical path, members whose value is busy are parked per value, and each finish
 * advances the current date, frees its value and releases dependants.
 */
package jetbrains.youtrack.gantt.logic

import java.util.PriorityQueue
import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.youtrack.gantt.persistent.XdGantt
import jetbrains.youtrack.gantt.rest.task.GanttMember
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

open class FieldConstrainsGanttStartDateCalculator(gantt: XdGantt,
                                                   private val prototype: XdCustomFieldPrototype,
                                                   private val wip: Int?) : ConstraintGanttStartDateCalculator(gantt) {

    override fun calculateStartDates(members: Collection<GanttMember>, dependantIssues: Map<GanttMember, Set<GanttMember>>) {
        val (linksCount, unblocked) = getLinksCountAndUnblockedMembers(members)
        val finishQueue = createFinishQueue()
        var currentDate = actualStart
        val durationLogic = gantt.durationLogic
        val unblockedQueue: PriorityQueue<GanttMember> = createUnblockedQueue()
        // Per field value, the members held back because another member with that value is
        // running.
        val unblockedBlockedByConstraint: HashMap<Any, PriorityQueue<GanttMember>> = hashMapOf()
        unblockedQueue.addAll(unblocked)
        var currentlyInProgress = 0
        val currentValues = hashSetOf<Any>()
        while (true) {
            if (finishQueue.isEmpty() && unblockedQueue.isEmpty())
                break

            // A null wip means there is no cap on parallel members.
            while ((wip == null || currentlyInProgress < wip) && !unblockedQueue.isEmpty()) {
                val member = unblockedQueue.poll()
                val constraintValue = getConstraintValue(member)
                // a member whose field value is already in progress waits until that value is released
                if (constraintValue != null && !currentValues.add(constraintValue)) {
                    unblockedBlockedByConstraint.getOrPut(constraintValue, { createUnblockedQueue() }).add(member)
                    continue
                }
                currentlyInProgress += 1
                schedule(member, currentDate, durationLogic, finishQueue)
            }
            val member = finishQueue.poll()
            // Members started in the next pass begin at the end date of the member just finished.
            currentDate = DateTime(member.actualEndDate!!, DateTimeZone.UTC)
            currentlyInProgress -= 1
            val constraintValue = getConstraintValue(member)
            if (constraintValue != null) {
                currentValues.remove(constraintValue)
                // Only one parked member is moved back per release; the value was just freed, so
                // it can start on the next pass.
                unblockedBlockedByConstraint[constraintValue]?.poll()?.let { unblockedQueue.add(it) }
            }
            dependantIssues[member]?.forEach {
                val unresolvedDeps = linksCount[it] ?: 0
                // A missing count reads as 0 and queues the member at once; a count of 2 drops to
                // 1 on the first finished blocker and queues it on the second.
                if (unresolvedDeps <= 1) {
                    linksCount.remove(it)
                    unblockedQueue.add(it)
                } else {
                    linksCount[it] = unresolvedDeps - 1
                }
            }
        }
    }

    private fun getConstraintValue(member: GanttMember): Any? {
        // Only the first value of the field counts; a member with no value is never parked.
        return prototype.getValues(member.xdEntity.issue).firstOrNull()
    }

    private fun createUnblockedQueue(): PriorityQueue<GanttMember> {
        // Reversed comparison, so lengths 5 and 3 give 5 first.
        return PriorityQueue(Comparator<GanttMember> { o1, o2 -> o2.criticalPathLength.compareTo(o1.criticalPathLength) })
    }
}
