package jetbrains.youtrack.reports.impl.gantt.algorithm

import jetbrains.youtrack.reports.impl.gantt.MemoryTask
import jetbrains.youtrack.reports.impl.gantt.TaskWeightsComparator

/**
 * The heaviest task first.
 */
internal object TasksComparatorByWeightReversed : Comparator<MemoryTask<*, *>> {
    override fun compare(o1: MemoryTask<*, *>, o2: MemoryTask<*, *>): Int = TaskWeightsComparator.compare(o2.weight, o1.weight)
}

/**
 * Tasks in progress: the one that ends first comes first (a task in progress ends at its start plus its length), and
 * of those that end together the heaviest.
 */
internal object TasksComparatorByEndThenWeightReversed : Comparator<MemoryTask<*, *>> {
    private fun MemoryTask<*, *>.plannedEnd() = end ?: (safeStart + length)

    override fun compare(o1: MemoryTask<*, *>, o2: MemoryTask<*, *>): Int {
        val byEnd = o1.plannedEnd().compareTo(o2.plannedEnd())
        return if (byEnd != 0) byEnd else TasksComparatorByWeightReversed.compare(o1, o2)
    }
}
