/*
 * Models one issue as a Gantt bar. The issue and assignee are fixed at construction and exposed
 * read-only. Timings and minute counts are mutable delegated properties that are set later, and
 * links go into two dependency lists.
 */
package jetbrains.youtrack.reports.impl.gantt.gap

import java.util.LinkedList
import jetbrains.charisma.persistence.user.User
import jetbrains.charisma.persistent.Issue
import jetbrains.gap.resource.metadata.DelegateProvider
import jetbrains.gap.resource.metadata.integer
import jetbrains.gap.resource.metadata.long
import jetbrains.gap.resource.metadata.readOnlyDelegate

open class GanttTask(private val _issue: Issue? = null,
                     private val _assignee: User? = null) : DelegateProvider<GanttTask>() {
    open override val id: String
        get() = _issue!!.id

    open val issue: Issue? by readOnlyDelegate { _issue }

    open val assignee: User? by readOnlyDelegate { _assignee }

    var start: Long by long()
    var estimationEnd: Long by long()
    var resolutionEnd: Long by long()
    var spentTimeEnd: Long? by long_nullable()
    var idealStart: Long by long()
    var idealEstimationEnd: Long by long()
    var startDate: Long? by long_nullable()
    var estimationMinutes: Int by integer()
    var spentTimeMinutes: Int? by integer_nullable()
    var remainingEffortMinutes: Int? by integer_nullable()

    open val dependencies: MutableList<GanttTaskDependency> = LinkedList()
    open val aggregations: MutableList<GanttTaskDependency> = LinkedList()

    /**
     * Every task is accessible; no per-user check is made here.
     */
    open override fun canAccess() = true
}
