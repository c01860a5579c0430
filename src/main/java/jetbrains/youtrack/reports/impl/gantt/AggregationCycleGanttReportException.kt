package jetbrains.youtrack.reports.impl.gantt

import jetbrains.youtrack.reports.InvalidUserDataReportCalculationException

/**
 * A task is its own ancestor: the path lists the tasks from a root down to the task whose
 * subtask closes the cycle.
 */
class AggregationCycleGanttReportException(
    val path: Set<MemoryTask<*, *>>,
    val cycledTask: MemoryTask<*, *>,
    val aggregationLinkName: String
) : InvalidUserDataReportCalculationException() {

    override fun wikifyExceptionMessage(): Boolean {
        return true
    }

    // The cycle starts at the path task that is the repeated subtask; earlier tasks only lead
    // into it.
    override val message: String
        get() = "The report cannot be calculated. Circular subtask relation detected. \n* " +
                (path.dropWhile { it != cycledTask } + cycledTask).joinToString(" $aggregationLinkName ") { it.payload.toId() }
}
