/*
 * Writes the header row of a work-item time report export in two layouts: a styled eight-column
 * spreadsheet header and a plain nine-column header.
 */
package jetbrains.youtrack.reports.impl.time.simple.export

import jetbrains.youtrack.api.reports.DataExportWriter
import jetbrains.youtrack.reports.export.XlsxDataExportWriter
import jetbrains.youtrack.reports.impl.time.HeaderStyledRow

class WorkItemViewHeaderRow(private val exportContext: TimeReportExportContext) : HeaderStyledRow {
    override fun excelWrite(context: XlsxDataExportWriter) {
        // The first title depends on whether the export is grouped. The spreadsheet layout puts
        // group and item in this one column, while the plain layout gives the group a column of
        // its own.
        context.writeString(if (exportContext.hasGrouping) "Group/Item" else "Item", headerCellStyle)
        context.writeString("Issue Summary", headerCellStyle)
        context.writeString("Date", headerCellStyle)
        context.writeString("Author", headerCellStyle)
        context.writeString("Type", headerCellStyle)
        context.writeString("Comment", headerCellStyle)
        context.writeString("Spent time", headerCellStyle)
        context.writeString("Estimation", headerCellStyle)
    }

    /**
     * This column order must match WorkItemViewLineRow.simpleWrite, which writes group name, then
     * issue ID, then the same seven fields.
     */
    override fun simpleWrite(context: DataExportWriter) {
        context.writeString("Group name")
        context.writeString("Issue ID")
        context.writeString("Issue Summary")
        context.writeString("Date")
        context.writeString("Author")
        context.writeString("Type")
        context.writeString("Comment")
        context.writeString("Spent time")
        context.writeString("Estimation")
    }
}
