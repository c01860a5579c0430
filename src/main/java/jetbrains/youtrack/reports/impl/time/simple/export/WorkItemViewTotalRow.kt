/*
 * Writes the closing total row of a work-item spreadsheet export: a label, blank cells and the
 * report's total spent time.
 */
package jetbrains.youtrack.reports.impl.time.simple.export

import jetbrains.youtrack.api.reports.DataExportWriter
import jetbrains.youtrack.reports.export.XlsxDataExportWriter
import jetbrains.youtrack.reports.impl.time.HeaderStyledRow
import jetbrains.youtrack.reports.impl.time.simple.TimeReportDataView

class WorkItemViewTotalRow(private val dataView: TimeReportDataView) : HeaderStyledRow {
    /**
     * Writes nothing, so plain exports get no total row.
     */
    override fun simpleWrite(context: DataExportWriter) {
    }

    override fun excelWrite(context: XlsxDataExportWriter) {
        // Cells line up with the eight-column spreadsheet header: the label, five blanks through
        // Comment, spent time under Spent time, and one blank under Estimation.
        context.writeString("Total:", totalCellStyle)
        context.writeEmptyValue(totalCellStyle)
        context.writeEmptyValue(totalCellStyle)
        context.writeEmptyValue(totalCellStyle)
        context.writeEmptyValue(totalCellStyle)
        context.writeEmptyValue(totalCellStyle)
        context.writeInteger(dataView.spentTime, totalCellStyle)
        context.writeEmptyValue(totalCellStyle)
    }
}
