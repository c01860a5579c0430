/*
 * Writes one group's summary line in a time report export, once as styled spreadsheet cells and
 * once as plain values. Each cell must fall under the matching HeaderRow column, so both methods
 * keep the same order: name, estimation, spent time, issue fields, remaining and total spent, and
 * work types.
 */
package jetbrains.youtrack.reports.impl.time.simple.export

import jetbrains.youtrack.api.reports.DataExportWriter
import jetbrains.youtrack.reports.export.XlsxDataExportWriter
import jetbrains.youtrack.reports.impl.time.GroupStyledRow
import jetbrains.youtrack.reports.impl.time.simple.TimeReportGroupView

internal class GroupRow(private val group: TimeReportGroupView, 
                       private val exportContext: TimeReportExportContext) : GroupStyledRow {

  override fun excelWrite(context: XlsxDataExportWriter) {

    context.writeString(group.displayName(true)) { it.withGrayBackground() }
    if (exportContext.isIssueView()) {
      // In issue view the header's label spans two columns, so an empty cell is merged into the
      // name cell to widen it.
      context.writeEmptyValue {
        it.mergeWithPreviousCell()
        it.withGrayBackground()
      }
    }

    if (exportContext.showGroupEstimation) {
      context.writeInteger(group.estimation, groupCellStyle)
    }
    context.writeInteger(group.duration, groupCellStyle)
    if (exportContext.isIssueView()) {
      // Writes only blanks under the issue field columns. The count comes from
      // exportContext.fieldNames and must equal the header's data.fieldNames count.
      for (i in exportContext.fieldNames.indices) {
        context.writeEmptyValue(groupCellStyle)
      }
    }

    if (exportContext.showGroupEstimation && exportContext.showRemainingTime ) {
      context.writeInteger(remainingTime(group.estimation, group.totalDuration), groupCellStyle)
      context.writeInteger(group.totalDuration, groupCellStyle)
    }

    if (exportContext.showWorkTypes) {
      // Cells follow the order of exportContext.workTypes, which must match the key order of
      // data.typeDurations that the header uses.
      for (workType in exportContext.workTypes) {
        context.writeInteger(group.typeDurations[workType], groupCellStyle)
      }
    }
  }

  override fun simpleWrite(context: DataExportWriter) {
    context.writeString(group.displayName(true))
    if (exportContext.isIssueView()) {
      context.writeEmptyValue()
    }
    // This blank always sits under the plain header's Item column. In issue view, the blank above
    // it fills Item Summary.
    context.writeEmptyValue()
    if (exportContext.showGroupEstimation) {
      context.writeInteger(group.estimation)
    }
    context.writeInteger(group.duration)

    if (exportContext.isIssueView()) {
      for (i in exportContext.fieldNames.indices) {
        context.writeEmptyValue()
      }
    }

    if (exportContext.showGroupEstimation && exportContext.showRemainingTime) {
      context.writeInteger(remainingTime(group.estimation, group.totalDuration))
      context.writeInteger(group.totalDuration)
    }

    if (exportContext.showWorkTypes) {
      for (workType in exportContext.workTypes) {
        context.writeInteger(group.typeDurations[workType])
      }
    }
  }
}
