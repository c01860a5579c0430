package jetbrains.youtrack.reports.impl.gantt.gap

import jetbrains.gap.resource.metadata.Delegate
import jetbrains.gap.resource.metadata.DelegateProvider
import jetbrains.youtrack.reports.impl.gantt.gap.capacity.CapacityConfig
import jetbrains.youtrack.reports.impl.gantt.gap.schedule.WorkScheduleConfig

/**
 * The child configs of a Gantt report, each read through the REST class of its entity type.
 */
internal object GanttReportWorkScheduleConfigClosure2 : () -> Delegate<GanttReport, WorkScheduleConfig?> by {
    GanttReportWorkScheduleConfigClosure2x1(WorkScheduleConfig::class.java, WorkScheduleConfig::report)
}

internal object GanttReportCapacityConfigClosure2 : () -> Delegate<GanttReport, CapacityConfig?> by {
    GanttReportCapacityConfigClosure2x1(CapacityConfig::class.java, CapacityConfig::report)
}

/**
 * The fields that updateFrom copies: links first, then plain values, the configs and the start.
 */
internal val GanttReportUpdateFromClosure = GanttReport::estimationField
internal val GanttReportUpdateFromClosure2 = GanttReport::spentTimeField
internal val GanttReportUpdateFromClosure3 = GanttReport::estimationTimeUnit
internal val GanttReportUpdateFromClosure4 = GanttReport::spentTimeTimeUnit
internal val GanttReportUpdateFromClosure5 = GanttReport::aggregationLink
internal val GanttReportUpdateFromClosure6 = GanttReport::dependencyLink
internal val GanttReportUpdateFromClosure7 = GanttReport::startDateField
internal val GanttReportUpdateFromClosure8 = GanttReport::maxIssueTreeDepth
internal val GanttReportUpdateFromClosure9 = GanttReport::aggregationLinkOutward
internal val GanttReportUpdateFromClosure10 = GanttReport::dependencyLinkOutward
internal val GanttReportUpdateFromClosure11 = GanttReport::capacityConfig
internal val GanttReportUpdateFromClosure12 = GanttReport::workScheduleConfig
internal val GanttReportUpdateFromClosure14 = GanttReport::from

/**
 * Number properties of Gantt tasks that stay null until set.
 */
@Suppress("UNCHECKED_CAST")
internal fun <Type : Base, Base : DelegateProvider<in Base>> Type.long_nullable() = doCreateNullableDelegate<Type>() as Delegate<Type, Long?>

@Suppress("UNCHECKED_CAST")
internal fun <Type : Base, Base : DelegateProvider<in Base>> Type.integer_nullable() = doCreateNullableDelegate<Type>() as Delegate<Type, Int?>
