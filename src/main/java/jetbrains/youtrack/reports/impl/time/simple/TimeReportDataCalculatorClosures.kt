package jetbrains.youtrack.reports.impl.time.simple

import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.entitystore.EntityId
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.reports.impl.XdReportAxis
import jetbrains.youtrack.reports.timesheets.TimeSheetsServiceFindWorkItemsItemsInPeriodClosure
import jetbrains.youtrack.timetracking.persistence.XdIssueWorkItem

/**
 * The field of an attached axis; an axis whose field is gone is skipped.
 */
internal object TimeReportDataCalculatorCalculateFieldsClosure : (XdReportAxis) -> IField? {
    override fun invoke(axis: XdReportAxis): IField? = axis.field
}

/**
 * Work items dated within the range, both days included, as the time sheets select them.
 */
internal fun TimeReportDataCalculatorGetSimpleFilteredWorkItemsClosure(from: Long, till: Long) =
        TimeSheetsServiceFindWorkItemsItemsInPeriodClosure(from, till)

/**
 * The issue of a work item, matched against the project conditions.
 */
internal val TimeReportDataCalculatorGetSimpleFilteredWorkItemsClosure2x1 = XdIssueWorkItem::issue

internal val TimeReportDataCalculatorGetSimpleFilteredWorkItemsClosure2x2 = XdIssue::project

/**
 * Issues of the report's query are told by their entity ids.
 */
internal object TimeReportDataCalculatorGetBubbledWorkItemsIssueIdsClosure1x1 : (Entity) -> EntityId {
    override fun invoke(issue: Entity): EntityId = issue.id
}
