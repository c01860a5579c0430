/*
 * Writes one summary row for a time-sheet group in two forms: a spreadsheet row with gray cells
 * and a bold total, and a plain row for other exports. Both end with the group's total spent time
 * and then one value per entry of lineSpentTime.
 */
package jetbrains.youtrack.reports.impl.time.sheet

import jetbrains.youtrack.api.reports.DataExportWriter
import jetbrains.youtrack.reports.export.XlsxDataExportWriter
import jetbrains.youtrack.reports.impl.time.GroupStyledRow
import org.apache.poi.ss.util.CellRangeAddress
import org.apache.poi.xssf.streaming.SXSSFCell

internal class GroupRow(val data: TimeSheetDataJson, val group: TimeSheetGroupJson, val hasGrouping: Boolean, val userView: Boolean) : GroupStyledRow {
  override fun excelWrite(context: XlsxDataExportWriter) {
    var index = 0
    if (hasGrouping) {
      context.writeString(getDisplayName(group)) { cell -> cell.withGrayBackground() }
      index++
    }
    if (!userView) {
      context.writeEmptyValue { cell -> cell.withGrayBackground() }
      context.writeEmptyValue { cell -> cell.withGrayBackground() }
      context.writeEmptyValue { cell -> cell.withGrayBackground() }
      index += 3
    }
    // index counts the leading cells already written. With grouping outside the user view it is 1
    // + 3 = 4, so columns 0 to 3 merge, while grouping alone gives 1 and no merge.
    context.writeInteger(group.spentTime) { cell ->
      // merge the leading label cells of the group row into one
      if (index > 2) cell.row.sheet.addMergedRegion(CellRangeAddress(cell.row.rowNum, cell.row.rowNum, 0, index - 1))
      cell.bold().withGrayBackground()
    }
    group.lineSpentTime.forEach { context.writeInteger(it.toInt(), groupCellStyle) }
  }

  override fun simpleWrite(context: DataExportWriter) {
    context.writeString(getDisplayName(group))
    // This empty cell sits under the Summary heading, so the total lands in the Spent time column
    // in either view.
    if (!userView) {
      context.writeEmptyValue()
    }
    context.writeEmptyValue()
    context.writeEmptyValue()
    context.writeEmptyValue()
    context.writeInteger(group.spentTime)
    group.lineSpentTime.forEach { context.writeInteger(it.toInt()) }
  }

}
