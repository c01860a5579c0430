package jetbrains.youtrack.reports.impl.gantt.weight

import jetbrains.youtrack.reports.impl.gantt.MemoryTask
import jetbrains.youtrack.reports.impl.gantt.TaskWeight

/**
 * Gives each task of a Gantt report its weight, by the sort order of the report's capacity settings.
 */
abstract class TaskWeightProvider<P : Any, A> {
    abstract fun getTaskWeight(task: MemoryTask<P, A>): TaskWeight
}
