package jetbrains.youtrack.reports.impl.gantt.weight

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.reports.impl.gantt.MemoryTask
import jetbrains.youtrack.reports.impl.gantt.NoSortTaskWeight
import jetbrains.youtrack.reports.impl.gantt.TaskWeight
import jetbrains.youtrack.reports.impl.gantt.XdCapacityConfig
import jetbrains.youtrack.reports.impl.gantt.XdCustomOrderSort
import jetbrains.youtrack.reports.impl.gantt.XdFieldSort
import jetbrains.youtrack.reports.impl.gantt.XdMaxWorkInProgressCapacityConfig

/**
 * The weights by the sort property of the report's capacity config: by a field's value, by the
 * custom order of the saved search in the report query, or, with no sort set, by time.
 */
fun getTaskWeightProvider(config: XdCapacityConfig): TaskWeightProvider<XdIssue, XdUser>? {
    val report = config.report
    return when (val sort = (config as? XdMaxWorkInProgressCapacityConfig)?.sortProperty) {
        is XdFieldSort -> sort.findField()?.let { FieldBasedWeightProvider(it, report.owner, sort.desc) }
        is XdCustomOrderSort -> CustomOrderBasedWeightProvider(report)
        else -> NoSortWeightProvider
    }
}

private object NoSortWeightProvider : TaskWeightProvider<XdIssue, XdUser>() {
    override fun getTaskWeight(task: MemoryTask<XdIssue, XdUser>): TaskWeight = NoSortTaskWeight(task)
}
