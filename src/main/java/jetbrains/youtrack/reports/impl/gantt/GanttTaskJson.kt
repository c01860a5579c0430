/*
 * Immutable per-task record of a Gantt chart's computed timing, assignment and leaf status.
 */
package jetbrains.youtrack.reports.impl.gantt

data class GanttTaskJson(
    val id: String,
    val assigneeId: String?,
    val startDate: Double,
    val start: Double,
    val end: Double,
    val idealStart: Double,
    val idealEnd: Double,
    val estimation: Double,
    val spentTime: Double?,
    val leaf: Boolean
)
