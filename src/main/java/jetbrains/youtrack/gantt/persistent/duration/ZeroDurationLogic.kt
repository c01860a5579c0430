/*
 * Reports no duration for every task and rejects every write with an exception about a settings
 * error.
 */
package jetbrains.youtrack.gantt.persistent.duration

import jetbrains.youtrack.gantt.persistent.XdGanttMember
import org.joda.time.Period

internal object ZeroDurationLogic : GanttDurationLogic {

    override fun getDuration(task: XdGanttMember): Period? {
        return null
    }

    override fun setDuration(task: XdGanttMember, period: Period?) {
        throw UnsupportedOperationException("Gantt settings have errors")
    }

}
