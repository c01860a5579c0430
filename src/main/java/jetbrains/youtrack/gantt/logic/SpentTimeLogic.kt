package jetbrains.youtrack.gantt.logic

import jetbrains.youtrack.gantt.persistent.XdGanttMember
import jetbrains.youtrack.gantt.persistent.duration.GanttDurationLogic
import jetbrains.youtrack.gantt.persistent.duration.PeriodGanttDurationLogic
import jetbrains.youtrack.timetracking.persistence.timeTrackingSettings

/**
 * Reads the time spent on the member's issue from its project's spent time field; none when the
 * project has no such field.
 */
fun XdGanttMember.getSpentTimeLogic(): GanttDurationLogic? {
    val field = issue.project.timeTrackingSettings.spentTime ?: return null
    return PeriodGanttDurationLogic(field.prototype)
}
