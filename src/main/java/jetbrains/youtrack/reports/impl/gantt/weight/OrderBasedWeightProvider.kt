package jetbrains.youtrack.reports.impl.gantt.weight

import jetbrains.charisma.persistent.parser
import jetbrains.youtrack.context.Context
import jetbrains.youtrack.core.persistent.issue.XdIssueFolder
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.reports.impl.gantt.MemoryTask
import jetbrains.youtrack.reports.impl.gantt.TaskWeight
import jetbrains.youtrack.reports.impl.gantt.TimeTaskWeight
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asIterable

/**
 * Weighs tasks by their place in a custom order (issue local id to 1-based position): the earlier
 * a task stands, the heavier it is; a task out of the order takes its parent's place, or weighs
 * least.
 */
abstract class OrderBasedWeightProvider<P : Any, A> : TaskWeightProvider<P, A>() {
    abstract val customOrder: Map<Long, Int>

    override fun getTaskWeight(task: MemoryTask<P, A>): TaskWeight =
            OrderBasedTaskWeight(customOrder[task.localId] ?: (task.parent?.weight as OrderBasedTaskWeight?)?.position, task)

    companion object {
        /**
         * The first saved search that the report query names, whose custom order is used.
         */
        fun extractFirstSavedQueryNodeFromQuery(query: String?, owner: XdUser, projects: XdQuery<XdProject>): XdIssueFolder? =
                parser.parse(projects.asIterable(), query, Context()).savedQueries.firstOrNull()
    }
}

/**
 * Weight by a position in a custom order; equal positions are weighed by time.
 */
class OrderBasedTaskWeight(val position: Int?, task: MemoryTask<*, *>) : TimeTaskWeight(task) {
    override fun compareTo(other: TaskWeight): Int {
        if (other !is OrderBasedTaskWeight) return super.compareTo(other)
        val byPosition = when {
            position == other.position -> 0
            position == null -> -1
            other.position == null -> 1
            else -> other.position.compareTo(position)
        }
        return if (byPosition != 0) byPosition else super.compareTo(other)
    }
}
