/*
 * Reads and writes a Gantt task's duration as a Period, with null meaning none.
 */
package jetbrains.youtrack.gantt.persistent.duration

import jetbrains.youtrack.gantt.persistent.XdGanttMember
import org.joda.time.Period

interface GanttDurationLogic {

    fun getDuration(task: XdGanttMember): Period?

    fun setDuration(task: XdGanttMember, period: Period?)
}
