/*
 * Writes one work-item line of the time report export in the spreadsheet and plain layouts, whose
 * columns follow WorkItemViewHeaderRow. Comment, date and work type are read once, at
 * construction, from the line's first logged item. All other cells are read from the line view on
 * each write.
 */
package jetbrains.youtrack.reports.impl.time.simple.export

import jetbrains.youtrack.api.reports.DataExportWriter
import jetbrains.youtrack.reports.export.XlsxDataExportWriter
import jetbrains.youtrack.reports.impl.time.LineStyledRow
import jetbrains.youtrack.reports.impl.time.simple.TimeReportGroupView
import jetbrains.youtrack.reports.impl.time.simple.TimeReportLineView
import jetbrains.youtrack.timetracking.persistence.XdWorkItemType

class WorkItemViewLineRow(
        private val group: TimeReportGroupView,
        private val line: TimeReportLineView,
        private val exportContext: TimeReportExportContext,
        override val isLastLine: Boolean
) : LineStyledRow {

    /**
     * first() throws NoSuchElementException when loggedItems is empty, so construction needs at
     * least one item. If the line holds several items, only the first one's description, date and
     * type are exported.
     */
    private val comment = line.loggedItems.first().description
    private val date = line.loggedItems.first().date
    /**
     * A null type falls back to XdWorkItemType.emptyValue, so the Type cell is still written and
     * the later columns keep their place.
     */
    private val workType = line.loggedItems.first().type ?: XdWorkItemType.emptyValue


    override fun excelWrite(context: XlsxDataExportWriter) {
        // The spreadsheet row has no group cell. The issue ID, written with the URL getter, fills
        // the header's Item column.
        context.writeIssueID(line.issueId, exportContext.urlGetter(), lineCellStyle)
        context.writeIssueSummary(line.issueId, line.issueSummary, exportContext.urlGetter(), lineCellStyle)
        context.writeString(date, lineCellStyle)
        context.writeString(line.userVisibleName, lineCellStyle)
        context.writeString(workType, lineCellStyle)
        context.writeString(comment, lineCellStyle)
        context.writeInteger(line.duration, lineCellStyle)
        context.writeInteger(line.estimation, lineCellStyle)
    }

    override fun simpleWrite(context: DataExportWriter) {
        // The plain row begins with the group's display name, matching the extra Group name column
        // of the nine-column plain header.
        context.writeString(group.displayName())
        context.writeString(line.issueId)
        context.writeString(line.issueSummary)
        context.writeString(date)
        context.writeString(line.userVisibleName)
        context.writeString(workType)
        context.writeString(comment)
        context.writeInteger(line.duration)
        context.writeInteger(line.estimation)
    }
}
