/*
 * Writes the total line of an Excel time report, one cell after another, choosing which cells to
 * write from the export context flags. The plain export writes no total line.
 */
package jetbrains.youtrack.reports.impl.time.simple.export

import jetbrains.youtrack.api.reports.DataExportWriter
import jetbrains.youtrack.reports.export.XlsxDataExportWriter
import jetbrains.youtrack.reports.impl.time.HeaderStyledRow
import jetbrains.youtrack.reports.impl.time.simple.TimeReportDataView

internal class TotalRow(
  private val data: TimeReportDataView,
  private val exportContext: TimeReportExportContext
) : HeaderStyledRow {
  override fun excelWrite(context: XlsxDataExportWriter) = with(context) {
    writeString("Total:", totalCellStyle)
    if (exportContext.isIssueView()) {
      // Issue ID, Summary
      writeEmptyValue { cell ->
        totalCellStyle(cell)
        // The blank cell is merged into the cell before it, so the label spans both.
        cell.mergeWithPreviousCell()
      }
    }
    if (exportContext.showGroupEstimation) {
      writeInteger(data.estimation, totalCellStyle)
    }
    writeInteger(data.spentTime, totalCellStyle)
    if (exportContext.isIssueView()) {
      // One styled blank per custom field keeps the following cells in step with the columns; with
      // no fields, nothing is written.
      repeat(data.fieldNames.size) {
        writeEmptyValue(totalCellStyle)
      }
    }
    if (exportContext.showGroupEstimation && exportContext.showRemainingTime) {
      // The remaining time is computed from the estimation and the total spent time, and is
      // followed by the total spent time itself.
      writeInteger(remainingTime(data.estimation, data.totalSpentTime), totalCellStyle)
      writeInteger(data.totalSpentTime, totalCellStyle)
    }
    if (exportContext.showWorkTypes) {
      // One cell per work type, in the map's iteration order.
      data.typeDurations.forEach { entry: Map.Entry<String, Int> ->
        writeInteger(entry.value, totalCellStyle)
      }
    }
  }

  override fun simpleWrite(context: DataExportWriter) = Unit
}
