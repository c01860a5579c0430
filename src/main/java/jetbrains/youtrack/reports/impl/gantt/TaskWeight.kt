package jetbrains.youtrack.reports.impl.gantt

/**
 * Priority of a leaf task when several compete for capacity or for one assignee: the heavier one starts first.
 */
abstract class TaskWeight : Comparable<TaskWeight>

/**
 * Weight by time: a leaf weighs its own length, and the time-optimizing placement adds the weight of the heaviest
 * task that waits for it, so leaves at the head of long chains start first.
 */
open class TimeTaskWeight(task: MemoryTask<*, *>) : TaskWeight() {
    var timeWeight: Double = task.length

    override fun compareTo(other: TaskWeight): Int =
        if (other is TimeTaskWeight) timeWeight.compareTo(other.timeWeight) else 0
}

/**
 * Time weight of a task with no sort order set; among equal chains the leaves of busier assignees weigh more.
 */
class NoSortTaskWeight(task: MemoryTask<*, *>) : TimeTaskWeight(task) {
    var assigneeWeight: Int = 0

    override fun compareTo(other: TaskWeight): Int {
        val byTime = super.compareTo(other)
        if (byTime != 0 || other !is NoSortTaskWeight) return byTime
        return assigneeWeight.compareTo(other.assigneeWeight)
    }
}

/**
 * Orders weights from the lightest to the heaviest; a task without a weight is the lightest.
 */
object TaskWeightsComparator : Comparator<TaskWeight?> {
    override fun compare(o1: TaskWeight?, o2: TaskWeight?): Int = when {
        o1 === o2 -> 0
        o1 == null -> -1
        o2 == null -> 1
        else -> o1.compareTo(o2)
    }
}
