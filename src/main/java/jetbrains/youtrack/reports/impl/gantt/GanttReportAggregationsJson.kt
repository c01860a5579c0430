package jetbrains.youtrack.reports.impl.gantt

/**
 * One parent-child link of the layout: the child task id as key, its parent task id as value.
 */
data class GanttReportAggregationsJson(
    val key: String,
    val value: String
)
