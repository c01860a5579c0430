/*
 * Data-class key that groups work by a single work item type.
 */
package jetbrains.youtrack.reports.timesheets

import jetbrains.youtrack.timetracking.persistence.XdWorkItemType

data class WorkTypeGroup(val workType: XdWorkItemType)
