/*
 * Writes the column headings of a grouped time report export, either as styled spreadsheet cells
 * or as plain values. Optional columns depend on the same export context flags that GroupRow
 * checks, so data rows line up beneath them.
 */
package jetbrains.youtrack.reports.impl.time.simple.export

import jetbrains.youtrack.api.reports.DataExportWriter
import jetbrains.youtrack.reports.export.XlsxDataExportWriter
import jetbrains.youtrack.reports.impl.time.HeaderStyledRow
import jetbrains.youtrack.reports.impl.time.simple.TimeReportDataView

internal class HeaderRow(private val data: TimeReportDataView, private val exportContext: TimeReportExportContext) : HeaderStyledRow {



  override fun excelWrite(context: XlsxDataExportWriter) {
    // In the spreadsheet one label covers the name columns; it reads Group/Item only when the
    // report is grouped.
    context.writeString(if (exportContext.hasGrouping) "Group/Item" else "Item", headerCellStyle)

    if (exportContext.isIssueView()) {
      // Takes the column that the plain export titles Item Summary and merges it into the label
      // cell.
      context.writeEmptyValue {
        headerCellStyle(it)
        it.mergeWithPreviousCell()
      }
    }

    if (exportContext.showGroupEstimation) {
      context.writeString("Estimation time", headerCellStyle)
    }
    context.writeString("Spent time", headerCellStyle)

    if (exportContext.isIssueView()) {
      for (fieldName in data.fieldNames) {
        context.writeString(fieldName, headerCellStyle)
      }
    }

    // Remaining and total spent time appear only when estimation is also shown, so both flags must
    // be set.
    if (exportContext.showGroupEstimation && exportContext.showRemainingTime) {
      context.writeString("Remaining time", headerCellStyle)
      context.writeString("Total spent time", headerCellStyle)
    }

    if (exportContext.showWorkTypes) {
      for ((key, _) in data.typeDurations) {
        context.writeString(key, headerCellStyle)
      }
    }
  }

  override fun simpleWrite(context: DataExportWriter) {
    // The plain export always splits the label into a group column and an item column, whatever
    // hasGrouping says.
    context.writeString("Group name")
    context.writeString("Item")
    if (exportContext.isIssueView()) {
      context.writeString("Item Summary")
    }

    if (exportContext.showGroupEstimation) {
      context.writeString("Estimation time")
    }

    context.writeString("Spent time")
    if (exportContext.isIssueView()) {
      for (fieldName in data.fieldNames) {
        context.writeString(fieldName)
      }
    }

    if (exportContext.showGroupEstimation && exportContext.showRemainingTime) {
      context.writeString("Remaining time")
      context.writeString("Total spent time")
    }

    if (exportContext.showWorkTypes) {
      for ((key, _) in data.typeDurations) {
        context.writeString(key)
      }
    }
  }
}
