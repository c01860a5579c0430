/*
 * Adds one wrapped work item to a timesheet group, keeps a running total of spent time and reports
 * progress, as a callback given group, wrapper and index.
 */
package jetbrains.youtrack.reports.timesheets

import java.util.concurrent.atomic.AtomicReference

internal class TimeSheetsServiceCalculateClosure3(
        private val hasIssueView: Boolean,
        private val totalSpentTime: AtomicReference<Int?>,
        private val onProgress: (Int) -> Unit,
        private val workItemsSize: Int
) : (TimeSheetTempGroup, WorkItemWrapper, Int) -> Unit {

    override fun invoke(group: TimeSheetTempGroup, wrapper: WorkItemWrapper, index: Int) {
        group.addWorkItem(wrapper.workItem, hasIssueView)
        // A null total starts at 0; progress below multiplies before dividing, so index 5 of 10
        // gives 30 + 350 / 10 = 65.
        totalSpentTime.set((totalSpentTime.get() ?: 0) + wrapper.workItem.duration)
        // progress runs from 30 to 100 while work items are grouped
        onProgress(30 + 70 * index / workItemsSize)
    }
}
