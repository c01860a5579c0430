/*
 * Exports a matrix report as a table, with a header of x column names followed by one row per y
 * column holding its name and its value under each x column. The report's data is loaded once,
 * when the data source is built. writeDataRow takes y columns off the front of yColumns, so
 * hasNextDataRow turns false once every y column has been written.
 */
package jetbrains.youtrack.reports.impl.distribution.matrix

import jetbrains.charisma.main.isNotEmpty
import jetbrains.youtrack.api.reports.DataExportWriter
import jetbrains.youtrack.api.reports.ExportDataSource
import jetbrains.youtrack.reports.reportsService
import jetbrains.youtrack.reports.export.ReportExportDataSource
import jetbrains.youtrack.reports.export.YoutrackReportRenderingSettings
import jetbrains.youtrack.reports.impl.XdReport
import jetbrains.youtrack.reports.impl.distribution.ColumnJson

import org.springframework.stereotype.Service

@Service
class MatrixReportRenderingSettings : YoutrackReportRenderingSettings("issueDistribution", "MatrixReport.Display_Name") {
    /**
     * The cast is unchecked, so a report that is not an XdMatrixReport throws ClassCastException.
     */
    override fun getExportDataSource(report: XdReport<*>): ExportDataSource =
            MatrixReportDataSource(report as XdMatrixReport)

    inner class MatrixReportDataSource(report: XdMatrixReport) : ReportExportDataSource<XdMatrixReport>(report) {

        private val data = reportsService.tryGetData(report) ?: run {
            exportNotReady()
        }

        private val xColumns: Iterable<ColumnJson> = data.xcolumns
        // This is a var because writeDataRow replaces it with the columns that remain after each
        // row.
        private var yColumns: Iterable<ColumnJson> = data.ycolumns

        override fun writeHeader(context: DataExportWriter) {
            // Leaves the corner cell blank so the x names sit above the value columns.
            context.writeEmptyValue()
            xColumns.forEach { context.writeString(it.displayName) }
        }

        override fun hasNextDataRow(context: DataExportWriter): Boolean {
            return yColumns.isNotEmpty()
        }

        override fun writeDataRow(context: DataExportWriter) {
            val yColumn = yColumns.first()
            // first() throws when no columns remain, so hasNextDataRow must be checked before each
            // call.
            yColumns = yColumns.drop(1)

            context.writeString(yColumn.displayName)

            // Values follow xColumns order, which matches the header.
            xColumns.forEach { x ->
                val count = data.getCount(x, yColumn)
                // A count is written as an integer, a decimal sum of an aggregated field as a float.
                count.toIntOrNull()?.let { context.writeInteger(it) } ?: context.writeFloat(count.toDouble())
            }
        }
    }
}
