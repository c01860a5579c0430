package jetbrains.youtrack.reports.impl.gantt

/**
 * The dependencies of one task: the dependent task id as key, the ids of the tasks it depends on
 * as value.
 */
data class GanttReportDependenciesJson(
    val key: String,
    val value: List<String>
)
