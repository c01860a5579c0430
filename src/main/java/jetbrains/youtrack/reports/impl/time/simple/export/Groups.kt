/*
 * Picks the writer for one group line: work-item grouping gets WorkItemGroupRow, and any other
 * grouping gets GroupRow, driven by the export context.
 */
package jetbrains.youtrack.reports.impl.time.simple.export

import jetbrains.youtrack.reports.impl.time.DataRow
import jetbrains.youtrack.reports.impl.time.simple.ByWorkItemGrouping
import jetbrains.youtrack.reports.impl.time.simple.TimeReportGroupView

internal fun newGroupRow(group: TimeReportGroupView, exportContext: TimeReportExportContext) : DataRow {
  return if (exportContext.lineGrouping == ByWorkItemGrouping)
    WorkItemGroupRow(group)
  else
    GroupRow(group, exportContext)
}
