/*
 * Adds the work item only to a group whose name equals the key, with the view flag fixed to true.
 */
package jetbrains.youtrack.reports.timesheets

internal class TimeSheetsServiceGetGroupOfClosure2(private val key: String) : (TimeSheetTempGroup, WorkItemWrapper, Int) -> Unit {
    override fun invoke(group: TimeSheetTempGroup, wrapper: WorkItemWrapper, index: Int) {
        if (group.name == key) group.addWorkItem(wrapper.workItem, true)
    }
}
