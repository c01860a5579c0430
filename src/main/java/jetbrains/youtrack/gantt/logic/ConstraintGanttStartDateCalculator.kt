/*
 * Schedules gantt members under a constraint: calculate clears old start dates, collects members
 * while filling the dependant and blocker-count maps and computing critical paths, then hands the
 * non-parent members to the subclass's calculateStartDates.
 */
package jetbrains.youtrack.gantt.logic

import jetbrains.youtrack.gantt.persistent.XdGantt
import jetbrains.youtrack.gantt.rest.task.GanttMember

abstract class ConstraintGanttStartDateCalculator(gantt: XdGantt) : GanttStartDatesCalculator(gantt) {

    override fun calculate() {
        clearStartDates()
        val dependantIssues: HashMap<GanttMember, MutableSet<GanttMember>> = hashMapOf()
        val dependentCount: HashMap<GanttMember, Int> = hashMapOf()
        // The dependant map filled during collection is the one passed to calculateStartDates
        // below.
        val members: Collection<GanttMember> = doCollectMembers(dependantIssues, dependentCount)
        val destination: List<GanttMember> = members.filter { !it.isParent }
        calculateStartDates(destination, dependantIssues)
    }

    override fun collectMembers(): Collection<GanttMember> {
        val dependantIssues: HashMap<GanttMember, MutableSet<GanttMember>> = hashMapOf()
        val dependentCount: HashMap<GanttMember, Int> = hashMapOf()
        // Both maps are local and dropped; only the members are returned, with critical paths
        // computed by the override below.
        return doCollectMembers(dependantIssues, dependentCount)
    }

    override protected fun doCollectMembers(dependantIssues: HashMap<GanttMember, MutableSet<GanttMember>>, dependentCount: HashMap<GanttMember, Int>?): Collection<GanttMember> {
        val members = super.doCollectMembers(dependantIssues, dependentCount)
        // The count map must be non-null here, which both callers in this class ensure.
        this.calculateCriticalPaths(members, dependentCount!!, dependantIssues)
        return members
    }

    protected abstract fun calculateStartDates(members: Collection<GanttMember>, dependantIssues: Map<GanttMember, Set<GanttMember>>)
}
