/*
 * Writes the closing "Total:" row of a time-sheet spreadsheet: a label, the overall spent time,
 * then one cell per header, styled like header cells.
 */
package jetbrains.youtrack.reports.impl.time.sheet

import jetbrains.youtrack.api.reports.DataExportWriter
import jetbrains.youtrack.reports.export.XlsxDataExportWriter
import jetbrains.youtrack.reports.impl.time.HeaderStyledRow

internal class TotalRow(val data: TimeSheetDataJson,
                        val hasGrouping: Boolean,
                        val userView: Boolean) : HeaderStyledRow {

    override fun excelWrite(context: XlsxDataExportWriter) {
        context.writeString("Total:", totalCellStyle)

        // Outside the user view, three blank cells pad the row, and the overall total cell below
        // merges with the last of them.
        if (!userView) {
            context.writeEmptyValue(totalCellStyle)
            context.writeEmptyValue(totalCellStyle)
            context.writeEmptyValue(totalCellStyle)
        }

        context.writeInteger(data.spentTime) { cell ->
            if (!userView) {
                cell.mergeWithPreviousCell()
            }
            cell
                .bold()
                .withGrayBackground()
        }

        // One cell per header, in header order, after the overall total.
        data.headers.forEach { context.writeInteger(it.spentTime, totalCellStyle) }
    }

    /**
     * Plain exports get nothing for this row.
     */
    override fun simpleWrite(context: DataExportWriter) {
    }

}
