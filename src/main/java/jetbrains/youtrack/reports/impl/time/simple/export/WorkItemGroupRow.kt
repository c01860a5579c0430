/*
 * Writes one group row for a report grouped by work item: the group's display name, then blank
 * cells, then the group's duration and a final blank. The Excel form writes five blanks before the
 * duration and the plain form writes six.
 */
package jetbrains.youtrack.reports.impl.time.simple.export

import jetbrains.youtrack.api.reports.DataExportWriter
import jetbrains.youtrack.reports.export.XlsxDataExportWriter
import jetbrains.youtrack.reports.impl.time.GroupStyledRow
import jetbrains.youtrack.reports.impl.time.simple.TimeReportGroupView

internal class WorkItemGroupRow(
  private val group: TimeReportGroupView,
) : GroupStyledRow {
  override fun excelWrite(context: XlsxDataExportWriter) = with(context) {
    // The name cell gets a gray background instead of the group style used for the other cells.
    writeString(group.displayName()) { cell -> cell.withGrayBackground() }
    writeEmptyValue(groupCellStyle)
    writeEmptyValue(groupCellStyle)
    writeEmptyValue(groupCellStyle)
    writeEmptyValue(groupCellStyle)
    writeEmptyValue(groupCellStyle)
    writeInteger(group.duration, groupCellStyle)
    writeEmptyValue(groupCellStyle)
  }

  override fun simpleWrite(context: DataExportWriter) = with(context) {
    writeString(group.displayName())
    writeEmptyValue()
    writeEmptyValue()
    writeEmptyValue()
    writeEmptyValue()
    writeEmptyValue()
    writeEmptyValue()
    // The duration is the eighth cell here but the seventh in the Excel row.
    writeInteger(group.duration)
    writeEmptyValue()
  }
}
