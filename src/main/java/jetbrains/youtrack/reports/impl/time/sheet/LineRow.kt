/*
 * Writes one time sheet line, for either a user or an issue, as one export row. The Excel layout
 * uses the line cell style and an issue link, and the flat layout suits plain writers.
 */
package jetbrains.youtrack.reports.impl.time.sheet

import jetbrains.youtrack.api.reports.DataExportWriter
import jetbrains.youtrack.reports.export.XlsxDataExportWriter
import jetbrains.youtrack.reports.impl.time.LineStyledRow

internal class LineRow(val data: TimeSheetDataJson,
                       val group: TimeSheetGroupJson,
                       val line: TimeSheetLineJson,
                       val userView: Boolean,
                       override val isLastLine: Boolean,
                       val urlGetter: () -> String): LineStyledRow {

    /**
     * In user view the Excel row has only the line name before the spent time and the period
     * cells. Issue view adds a link to the issue plus its estimation and total spent time. The URL
     * getter runs once for each issue row.
     */
    override fun excelWrite(context: XlsxDataExportWriter) {
        if (userView) {
            context.writeString(line.presentation, lineCellStyle)
        } else {
            context.writeIssueLink(line.entityId, line.presentation, urlGetter(), lineCellStyle)
            context.writeInteger(line.estimation, lineCellStyle)
            context.writeInteger(line.totalSpentTime, lineCellStyle)
        }
        context.writeInteger(line.spentTime, lineCellStyle)
        line.cells.forEach {
            context.writeInteger(it, lineCellStyle)
        }
    }

    /**
     * The flat row puts the group's display name in the first column of every line. Unlike the
     * Excel row, it always writes estimation and total spent time, and issue view adds the entity
     * id before the name.
     */
    override fun simpleWrite(context: DataExportWriter) {
        context.writeString(getDisplayName(group))
        if (userView) {
            context.writeString(line.presentation)
        } else {
            context.writeString(line.entityId)
            context.writeString(line.presentation)
        }
        context.writeInteger(line.estimation)
        context.writeInteger(line.totalSpentTime)
        context.writeInteger(line.spentTime)
        line.cells.forEach {
            context.writeInteger(it)
        }
    }
}
