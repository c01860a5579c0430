/*
 * Keeps the duration in a period-typed custom field, so reads and writes pass the Period through
 * unconverted. A null period clears the field.
 */
package jetbrains.youtrack.gantt.persistent.duration

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.youtrack.gantt.persistent.XdGanttMember
import jetbrains.youtrack.timetracking.periodFieldType
import org.joda.time.Period

internal class PeriodGanttDurationLogic(val field: XdCustomFieldPrototype) : GanttDurationLogic {

    override fun getDuration(task: XdGanttMember): Period? {
        return periodFieldType.getValue(task.issue, field)
    }

    override fun setDuration(task: XdGanttMember, period: Period?) {
        field.setValue(task.issue, period)
    }

}
