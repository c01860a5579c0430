/*
 * Combines a parent task's time tracking with that of its subtasks. Each addSubtask call replaces
 * both end dates with the max of this object's and the child's value, then adds the child's
 * durations into this object's mutable fields.
 */
package jetbrains.youtrack.gantt.rest.task

import jetbrains.youtrack.gantt.logic.max
import jetbrains.youtrack.gantt.logic.plus
import org.joda.time.DateTime
import org.joda.time.Period

class MemberTimeTracking(var actualEndDate: DateTime?,
                         var estimatedEndDate: DateTime?,
                         var estimation: Period?,
                         var spentTime: Period?
) {

    fun addSubtask(isResolved: Boolean, childTimeTracking: MemberTimeTracking) {
        actualEndDate = max(actualEndDate, childTimeTracking.actualEndDate)
        estimatedEndDate = max(estimatedEndDate, childTimeTracking.estimatedEndDate)

        val childSpentTime = childTimeTracking.spentTime
        val childEstimation = childTimeTracking.estimation

        if (isResolved) {  // completed task
            // A resolved child counts by its spent time if any field of that period is nonzero,
            // and by its estimation otherwise. For example, spent 0h with estimation 3h adds 3h to
            // both totals.
            val chosen = if (childSpentTime?.values?.any { it != 0 } == true) childSpentTime else childEstimation
            estimation = chosen + estimation
            spentTime = chosen + spentTime
        } else {
            // an unresolved subtask counts with the larger of its estimation and spent time
            val actualDuration = max(childEstimation, childSpentTime)
            // Spent time always takes the child's recorded spent value, while estimation takes the
            // larger value, so an overrun unresolved child still raises the estimate.
            spentTime += childSpentTime
            estimation += actualDuration
        }
    }
}
