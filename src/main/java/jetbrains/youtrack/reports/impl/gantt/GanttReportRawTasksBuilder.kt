/*
 * Builds in-memory task trees for a Gantt report. Each `addIssue` creates a root task and follows
 * the report's aggregation link recursively up to `maxIssueTreeDepth`, storing every created task
 * in `pool` by issue local id. `build` then walks every tree and links each task to the
 * dependency-linked issues that are present in `pool`. So `build` must come after all `addIssue`
 * calls, and dependencies on issues outside the built trees are dropped. Estimation and spent time
 * are converted to days, with negative values clamped to zero.
 */
package jetbrains.youtrack.reports.impl.gantt

import jetbrains.charisma.links.getLinkedIssues
import jetbrains.youtrack.api.timeTracking.timeTrackingProvider
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.gaprest.db.util.asIterable
import jetbrains.youtrack.persistent.isAccessible
import jetbrains.youtrack.reports.impl.gantt.weight.TaskWeightProvider
import jetbrains.youtrack.reports.impl.gantt.weight.getTaskWeightProvider
import jetbrains.youtrack.timetracking.workTimeSettings
import mu.KLogging
import org.joda.time.DateTimeZone

class GanttReportRawTasksBuilder(val report: XdGanttReport) {

    companion object : KLogging()

    /**
     * Roots have depth 1, so a value of 1 yields no subtasks and 3 yields roots, children and
     * grandchildren.
     */
    val maxDepth = report.maxIssueTreeDepth
    /**
     * An issue reached along several paths is created once per path, and each later task
     * overwrites the earlier one here. Dependencies therefore resolve to the last task created for
     * that issue.
     */
    var pool: MutableMap<Long, MemoryTask<XdIssue, XdUser>> = HashMap()

    val weightProvider: TaskWeightProvider<XdIssue, XdUser>? = getTaskWeightProvider(report.capacityConfig)
    val timestampCalculator = TimestampCalculator(
            timeTrackingProvider.daysAWeek,
            workTimeSettings._worksDaysOfWeek,
            report.from,
            DateTimeZone.UTC
    )

    var rawTasks = mutableListOf<MemoryTask<XdIssue, XdUser>>()

    /**
     * Both links are required: construction throws if either is unset.
     */
    private val directedAggregationLink = report.aggregationLink!!.getDirectedLink(report.aggregationLinkDirection)
    private val directedDependentLink = report.dependencyLink!!.getDirectedLink(report.dependencyLinkDirection)

    fun addIssue(issue: XdIssue) {
        rawTasks.add(createTask(issue, 1))
    }

    fun build(): List<MemoryTask<XdIssue, XdUser>> {
        rawTasks.forEach {
            fillDependencies(it)
        }
        return rawTasks
    }

    private fun createTask(issue: XdIssue, depth: Int, parent: MemoryTask<XdIssue, XdUser>? = null): MemoryTask<XdIssue, XdUser> {
        // A negative estimation such as -2.0 is logged and becomes 0.0.
        val estimation: Double = getValueInDays(issue, report.estimationField, report.estimationTimeUnit).let { value ->
            when {
                value < 0.0 -> {
                    logger.warn {
                        "Detected negative estimation $value in issue ${issue.idReadable}, for the correct calculation it will be replaced by 0"
                    }
                    0.0
                }
                else -> value
            }
        }
        // Spent time stays null when the report has no spent-time field, and negatives are clamped
        // to 0.0 the same way as estimation.
        val spentTime: Double? = if (report.spentTimeField != null)
            getValueInDays(issue, report.spentTimeField, report.spentTimeTimeUnit).let {
                if (it < 0.0) {
                    logger.warn {
                        "Detected negative spent time $it in issue ${issue.idReadable}, for the correct calculation it will be replaced by 0"
                    }
                    0.0
                } else {
                    it
                }
            }
        else
            null

        val assignee = report.capacityConfig.getIssueAssignee(issue)

        val task = MemoryTask(
                estimation,
                spentTime,
                issue,
                assignee,
                startDate = timestampCalculator.calculate(report.startDateField?.let {
                    // The start date is read only when the field is attached to the issue's
                    // project and holds a Long; otherwise 0L is passed to the calculator.
                    if (it.getProjectCustomField(issue.project) != null) it.getValue(issue) as? Long else null
                } ?: 0L),
                resolved = issue.resolved != null,
                localId = issue.entityId.localId
        ).apply {
            this.parent = parent
            // The weight is computed after construction because the provider reads the finished
            // task.
            weight = weightProvider?.getTaskWeight(this)
        }

        pool[issue.entityId.localId] = task

        if (depth < maxDepth) {
            getLinkedIssues(issue, directedAggregationLink).asIterable().forEach { linkedIssue ->
                if (!linkedIssue.isDraft && linkedIssue.isAccessible(Operation.READ, report.owner)) {
                    task.addSubtask(createTask(linkedIssue, depth + 1, task))
                }
            }
        }
        return task
    }

    /**
     * Runs recursively over the subtasks, so one call per root covers the whole tree.
     */
    private fun fillDependencies(issue: MemoryTask<XdIssue, XdUser>) {
        getLinkedIssues(issue.payload, directedDependentLink).asIterable().forEach { linkedIssue ->
            pool[linkedIssue.entityLocalId]?.let {
                issue.addRealDependency(it)
            }
        }
        issue.subtasks.forEach { fillDependencies(it) }
    }
}
