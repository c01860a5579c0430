/*
 * Writes one time-report line as an export row, either as styled spreadsheet cells (excelWrite) or
 * as plain values (simpleWrite). Both methods emit columns in the same order: label, optional
 * estimation, spent duration, issue field values, optional remaining and total time, then one
 * duration per work type. Flags on the shared TimeReportExportContext decide which column groups
 * appear. Within a shown group, an empty cell stands in for a hidden line value so later columns
 * stay aligned.
 */
package jetbrains.youtrack.reports.impl.time.simple.export

import jetbrains.youtrack.api.reports.DataExportWriter
import jetbrains.youtrack.reports.export.XlsxDataExportWriter
import jetbrains.youtrack.reports.impl.time.LineStyledRow
import jetbrains.youtrack.reports.impl.time.simple.ByIssueGrouping
import jetbrains.youtrack.reports.impl.time.simple.TimeReportGroupView
import jetbrains.youtrack.reports.impl.time.simple.TimeReportLineView

/**
 * isLastLine is set by TimeReportDataSource only for the final line of each group.
 */
internal class LineRow(
        private val group: TimeReportGroupView,
        private val line: TimeReportLineView,
        private val exportContext : TimeReportExportContext,
        override val isLastLine: Boolean) : LineStyledRow {

    override fun excelWrite(context: XlsxDataExportWriter) {
        if (exportContext.lineGrouping != ByIssueGrouping) {
            context.writeString(line.description, lineCellStyle)
        } else {
            // Grouped by issue, the label becomes one link cell built from the issue id, its
            // summary and the URL returned by the context's urlGetter.
            context.writeIssueLink(line.issueId, line.issueSummary, exportContext.urlGetter(), lineCellStyle)
        }
        if (exportContext.showGroupEstimation) {
            if (exportContext.showLineEstimation) {
                context.writeInteger(line.estimation, lineCellStyle)
            } else {
                // When the group shows estimation but lines do not, an empty styled cell keeps the
                // estimation column in place.
                context.writeEmptyValue(lineCellStyle)
            }
        }
        context.writeInteger(line.duration, lineCellStyle)
        if (exportContext.isIssueView()) {
            line.fieldValues.forEach { context.writeString(it, lineCellStyle) }
        }
        if (exportContext.showGroupEstimation && exportContext.showRemainingTime) {
            if (exportContext.showLineEstimation) {
                // Remaining time is clamped at zero: estimation 60 with total 90 writes 0, and 90
                // with total 60 writes 30.
                context.writeInteger(remainingTime(line.estimation, line.totalDuration), lineCellStyle)
                context.writeInteger(line.totalDuration, lineCellStyle)
            } else {
                context.writeEmptyValue(lineCellStyle)
                context.writeEmptyValue(lineCellStyle)
            }
        }
        if (exportContext.showWorkTypes) {
            exportContext.workTypes.forEach {
                context.writeInteger(line.typeDurations[it], lineCellStyle)
            }
        }
    }

    override fun simpleWrite(context: DataExportWriter) {
        // The plain form has no merged group rows, so each row repeats the group's full name as
        // its first column.
        context.writeString(group.displayName(true))
        if (exportContext.lineGrouping != ByIssueGrouping) {
            context.writeString(line.description)
        } else {
            // Unlike the single link cell in the spreadsheet, the issue id and summary fill two
            // separate columns here.
            context.writeString(line.issueId)
            context.writeString(line.issueSummary)
        }
        if (exportContext.showGroupEstimation) {
            if (exportContext.showLineEstimation) {
                context.writeInteger(line.estimation)
            } else {
                context.writeEmptyValue()
            }
        }
        context.writeInteger(line.duration)
        if (exportContext.isIssueView()) {
            line.fieldValues.forEach(context::writeString)
        }

        if (exportContext.showGroupEstimation && exportContext.showRemainingTime) {
            if (exportContext.showLineEstimation) {
                context.writeInteger(remainingTime(line.estimation, line.totalDuration))
                context.writeInteger(line.totalDuration)
            } else {
                context.writeEmptyValue()
                context.writeEmptyValue()
            }
        }
        if (exportContext.showWorkTypes) {
            exportContext.workTypes.forEach {
                context.writeInteger(line.typeDurations[it])
            }
        }
    }
}
