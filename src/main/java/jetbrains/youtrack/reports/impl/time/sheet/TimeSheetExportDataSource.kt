/*
 * Gives an export writer the rows of a time sheet, one at a time. beforeStart must run first
 * because it fills the lateinit row list, and hasNextDataRow would throw before that. Next comes
 * writeHeader, and then the writer loops on hasNextDataRow and writeDataRow, which walk the list
 * with a counter. Excel exports also get a total row and fixed column widths at the end.
 */
package jetbrains.youtrack.reports.impl.time.sheet

import jetbrains.youtrack.api.reports.DataExportWriter
import jetbrains.youtrack.api.reports.ExportDataSource
import jetbrains.youtrack.reports.export.XlsxDataExportWriter
import jetbrains.youtrack.reports.impl.time.DataRow

class TimeSheetExportDataSource(private val data: TimeSheetDataJson,
                                private val hasGrouping: Boolean,
                                private val scale: XdTimeSheetReportScale,
                                private val userView: Boolean,
                                private val reportName: String,
                                private val urlGetter: () -> String): ExportDataSource {

    /**
     * Index of the next row to write. It is never reset, so one instance serves a single export
     * pass.
     */
    private var counter = 0
    private lateinit var rows: List<DataRow>

    override val fileName get() = reportName

    override fun beforeStart(context: DataExportWriter) {
        // The sequence stays lazy until toList, so each group is flattened once, in order.
        var rs = data.groups.asSequence().flatMap { flattenGroupLine(it) }
        if (context is XlsxDataExportWriter) {
            rs += TotalRow(data, hasGrouping, userView)
        }
        rows = rs.toList()
    }

    private fun flattenGroupLine(group: TimeSheetGroupJson): Sequence<DataRow> {
        val lines = if (userView) group.userLines else group.issueLines
        val rs = lines.asSequence()
                .mapIndexed { index, line ->  LineRow(data, group, line, userView, index == lines.size - 1, urlGetter) }
        // With grouping, each group's own row comes before its lines.
        return if (hasGrouping) sequenceOf(GroupRow(data, group, hasGrouping, userView)) + rs else rs
    }

    override fun writeHeader(context: DataExportWriter) {
        HeaderRow(data, hasGrouping, userView, scale).write(context)
    }

    override fun hasNextDataRow(context: DataExportWriter) = counter < rows.size

    override fun writeDataRow(context: DataExportWriter) {
        rows[counter++].write(context)
    }

    override fun beforeEnd(context: DataExportWriter) {
        if (context is XlsxDataExportWriter) {
            // Widths go on column indexes 0 through headers.size + 10, both ends included.
            val columnsNumber = data.headers.size + 10
            val width = when(scale) {
                XdTimeSheetReportScale.DAY -> 10
                XdTimeSheetReportScale.WEEK -> 12
                else -> 22
            }
            (0..columnsNumber).forEach { context.worksheet.setColumnWidth(it, 256 * width)}
            // This runs after the loop so the first column ends at 12800 and is not overwritten.
            context.worksheet.setColumnWidth(0, 12800)
        }
    }
}
