/*
 * Adjusts leaf weights before running the capacity-limited schedule. Each leaf's time weight grows
 * by the time weight of its heaviest dependent. A leaf with NoSortTaskWeight also gains the number
 * of leaves that share its assignee.
 */
package jetbrains.youtrack.reports.impl.gantt.algorithm

import java.util.HashMap

import jetbrains.youtrack.reports.impl.gantt.LinkNameResolver
import jetbrains.youtrack.reports.impl.gantt.NoSortTaskWeight
import jetbrains.youtrack.reports.impl.gantt.TaskWeightsComparator
import jetbrains.youtrack.reports.impl.gantt.TimeTaskWeight

internal open class TimeOptimizingGanttReportAlgorithm<P : Any, A>(resolver: LinkNameResolver,
                                                             capacity: Int) : MaxWIPCapacityGanttReportAlgorithm<P, A>(resolver, capacity) {

    override fun placeLeavesOnTimeline() {
        updateWeights()
        super.placeLeavesOnTimeline()
    }

    fun updateWeights() {
        val assignees = HashMap<A, Int>()
        // Leaves are taken in reverse depth-first order, but each only after its dependents,
        // so weights add up along a chain.
        val pending = dfsOrderLeaves.reversed().toMutableList()
        val unprocessed = HashSet<Any?>(pending)
        while (pending.isNotEmpty()) {
            val index = pending.indexOfFirst { it.dependentTasks.none { dependent -> dependent in unprocessed } }
            // When every remaining leaf still has an unprocessed dependent, as in a cycle, the
            // first pending leaf is taken anyway.
            val leaf = pending.removeAt(if (index >= 0) index else 0)
            unprocessed.remove(leaf)
            val assignee = leaf.assignee
            if (assignee != null) {
                assignees[assignee] = assignees.getOrDefault(assignee, 0) + 1
            }
            // Example: A blocks B and B blocks C, with time weights 1, 2 and 3; the result is C 3,
            // B 5 and A 6. Any weight type other than TimeTaskWeight makes the cast below throw
            // ClassCastException.
            val maxDependentTaskWeight = leaf.dependentTasks.map { it.weight!! }.maxWithOrNull(TaskWeightsComparator)
            if (maxDependentTaskWeight != null) {
                val weight = leaf.weight
                weight as TimeTaskWeight
                weight.timeWeight += (maxDependentTaskWeight as TimeTaskWeight).timeWeight
            }
        }
        if (assignees.isNotEmpty()) {
            for (leaf in dfsOrderLeaves) {
                val assignee = leaf.assignee
                if (assignee == null) {
                    continue
                }
                val weight = leaf.weight
                if (weight is NoSortTaskWeight) {
                    // Adds the assignee's total leaf count, so an assignee with three leaves adds
                    // 3 to each of those leaves.
                    weight.assigneeWeight += assignees[assignee] ?: 0
                }
            }
        }
    }
}
