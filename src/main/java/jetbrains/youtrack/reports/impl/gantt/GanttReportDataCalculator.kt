/*
 * Builds the Gantt report data in four steps. It collects the top-level issues into raw tasks,
 * then lays them out with an algorithm chosen by the capacity config. It orders the root tasks and
 * walks each root's subtask tree depth-first into three flat lists: tasks, child-to-parent links
 * and dependencies.
 */
package jetbrains.youtrack.reports.impl.gantt

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.reports.ReportCalculationMonitor
import jetbrains.youtrack.reports.ReportDataCalculator
import jetbrains.youtrack.reports.impl.gantt.algorithm.InfiniteCapacityGanttReportAlgorithm
import jetbrains.youtrack.reports.impl.gantt.algorithm.TimeOptimizingGanttReportAlgorithm
import kotlinx.dnq.query.asSequence
import org.springframework.stereotype.Service

/**
 * Lays the report's issues out on a timeline: the top-level issues with their subtask trees, placed
 * with unlimited capacity or at most the configured work in progress. Times are in working days
 * from the report start; ids are the issues' and assignees' entity ids.
 */
@Service("ganttReportDataCalculator")
class GanttReportDataCalculator : ReportDataCalculator<GanttReportDataJson, XdGanttReport> {

    override val suitableReportTypes: List<XdGanttReport.Companion> = listOf(XdGanttReport)

    override fun calculate(report: XdGanttReport, monitor: ReportCalculationMonitor): GanttReportDataJson {
        val builder = GanttReportRawTasksBuilder(report)
        GanttReportTopLevelIssuesSelector.select(report).asSequence().forEach { builder.addIssue(it) }
        val resolver = ReportLinkNameResolver(report)
        val capacityConfig = report.capacityConfig
        // Only a max-work-in-progress config gets the time-optimizing algorithm, with its limit;
        // any other capacity config value gets unlimited capacity.
        val algorithm = if (capacityConfig is XdMaxWorkInProgressCapacityConfig) {
            TimeOptimizingGanttReportAlgorithm<XdIssue, XdUser>(resolver, capacityConfig.maxWorkInProgress)
        } else {
            InfiniteCapacityGanttReportAlgorithm(resolver)
        }
        // The sorter fixes the order of the roots, and so the order of everything emitted below.
        val rootTasks = GanttTopLevelTasksSorter.addSorting(algorithm.run(builder.build()))

        val tasks = mutableListOf<GanttTaskJson>()
        val aggregations = mutableListOf<GanttReportAggregationsJson>()
        val dependencies = mutableListOf<GanttReportDependenciesJson>()
        // Recursive pre-order walk: a task's entry is added before its subtasks' entries, and all
        // ids are entity ids as strings.
        fun add(task: MemoryTask<XdIssue, XdUser>) {
            val id = task.payload.entityId.toString()
            tasks += GanttTaskJson(id, task.assignee?.entityId?.toString(), task.startDate, task.safeStart, task.safeEnd,
                    task.safeIdealStart, task.safeIdealEnd, task.estimation, task.spentTime, task.isLeaf())
            // A dependency entry is written only for a task with real dependencies, so tasks
            // without any have no entry at all.
            task.getRealDependencies().takeIf { it.isNotEmpty() }?.let { deps ->
                dependencies += GanttReportDependenciesJson(id, deps.map { it.blocking.payload.entityId.toString() })
            }
            task.subtasks.forEach {
                // Each child is linked to its parent before it is visited, so every non-root task
                // gets exactly one aggregation entry.
                aggregations += GanttReportAggregationsJson(it.payload.entityId.toString(), id)
                add(it)
            }
        }
        rootTasks.forEach { add(it) }
        return GanttReportDataJson(tasks, aggregations, dependencies)
    }
}
