/*
 * Turns a TimeReportDataView into an ordered list of rows and hands them to the export writer one
 * at a time. beforeStart must run first: it fills the lateinit rows list, which hasNextDataRow and
 * writeDataRow then walk using counter. Each group contributes an optional group row followed by
 * its line rows. Spreadsheet exports also get a closing total row.
 */
package jetbrains.youtrack.reports.impl.time.simple.export

import jetbrains.youtrack.api.reports.DataExportWriter
import jetbrains.youtrack.api.reports.ExportDataSource
import jetbrains.youtrack.reports.export.XlsxDataExportWriter
import jetbrains.youtrack.reports.impl.time.DataRow
import jetbrains.youtrack.reports.impl.time.simple.TimeReportDataView
import jetbrains.youtrack.reports.impl.time.simple.TimeReportGroupView

class TimeReportDataSource(
        private val data: TimeReportDataView,
        private val reportName: String,
        internal val exportContext : TimeReportExportContext
) : ExportDataSource {

    /**
     * Index of the next row to write. It is never reset, so an instance serves a single pass.
     */
    private var counter = 0
    private lateinit var rows: List<DataRow>

    override val fileName: String get() = reportName

    override fun beforeStart(context: DataExportWriter) {
        rows = data.groups
                .asSequence()
                .map(::flattenGroupLine)
                .flatten()
                .let {
                    if (context is XlsxDataExportWriter) {
                        it + newTotalRow(data, exportContext)
                    } else it
                }
                .toList()
    }

    private fun flattenGroupLine(group: TimeReportGroupView): Sequence<DataRow> {
        val lines = group.lines
        // Only the line at index size-1 is flagged as last, so with three lines index 2 is
        // flagged. An empty group yields no line rows.
        return lines
                .asSequence()
                .mapIndexed { i, line ->
                    LineRow(group, line, exportContext, i == lines.size - 1)
                }.let { groupLineRows ->
                    if (exportContext.hasGrouping) {
                        sequenceOf(newGroupRow(group, exportContext)) + groupLineRows
                    } else {
                        groupLineRows
                    }
                }
    }

    override fun writeHeader(context: DataExportWriter) {
        newHeaderRow(data, exportContext).write(context)
    }

    override fun hasNextDataRow(context: DataExportWriter): Boolean = counter < rows.size

    override fun writeDataRow(context: DataExportWriter) {
        rows[counter++].write(context)
    }

    override fun beforeEnd(context: DataExportWriter) {
        if (context is XlsxDataExportWriter) {
            with(context.worksheet) {
                // column widths are given in 1/256 of a character width
                (0..10).forEach {
                    setColumnWidth(it, 256 * 22)
                }
                // Runs after the loop, so column 0 ends up 50 characters wide while columns 1 to
                // 10 stay at 22.
                setColumnWidth(0, 256 * 50)
            }
        }
    }
}
