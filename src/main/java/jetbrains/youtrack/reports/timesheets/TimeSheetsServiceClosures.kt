package jetbrains.youtrack.reports.timesheets

import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.timetracking.persistence.XdIssueWorkItem
import jetbrains.youtrack.timetracking.persistence.workItems
import kotlinx.dnq.query.FilteringContext
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.XdSearchingNode

// The work items of an issue.
internal object TimeSheetsServiceFindWorkItemsIssueWorkItemClosure : (XdIssue) -> XdQuery<XdIssueWorkItem> {
    override fun invoke(issue: XdIssue): XdQuery<XdIssueWorkItem> = issue.workItems
}

/**
 * Work items dated from the first to the last day of the period, both days included.
 */
internal class TimeSheetsServiceFindWorkItemsItemsInPeriodClosure(private val from: Long, private val till: Long) : (FilteringContext, XdIssueWorkItem) -> XdSearchingNode {
    override fun invoke(ctx: FilteringContext, it: XdIssueWorkItem): XdSearchingNode = with(ctx) {
        (it._date ge from) and (it._date le till)
    }
}

// The field of the project that the time sheet groups by.
internal class TimeSheetsServiceGroupOfFieldClosure(private val timeSheet: TimeSheet) : (FilteringContext, XdProjectCustomField) -> XdSearchingNode {
    override fun invoke(ctx: FilteringContext, it: XdProjectCustomField): XdSearchingNode = with(ctx) {
        it.prototype eq timeSheet.groupBy
    }
}

// No progress is reported by default.
internal object TimeSheetsServiceCalculateClosure : (Int) -> Unit {
    override fun invoke(percent: Int) {}
}
