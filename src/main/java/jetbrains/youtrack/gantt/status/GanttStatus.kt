package jetbrains.youtrack.gantt.status

/**
 * All messages are grouped by their ids.
 */
data class GanttStatus(val warnings: Map<String, List<String>>,
                       val errors: Map<String, List<String>>)
