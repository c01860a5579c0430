/*
 * Exports a flat distribution report as a two-column table: a header with the axis field and
 * "Count", then one row for each computed column. The settings cast the report to
 * XdFlatDistributionReport and wrap it in a data source that reads the stored column data once,
 * when it is built. The exporter then alternates hasNextDataRow and writeDataRow, which share the
 * counter field.
 */
package jetbrains.youtrack.reports.impl.distribution.flat

import jetbrains.youtrack.api.reports.DataExportWriter
import jetbrains.youtrack.api.reports.ExportDataSource
import jetbrains.youtrack.reports.export.ReportExportDataSource
import jetbrains.youtrack.reports.export.YoutrackReportRenderingSettings
import jetbrains.youtrack.reports.impl.XdReport
import jetbrains.youtrack.reports.impl.distribution.ColumnJson
import jetbrains.youtrack.reports.reportsService

abstract class AbstractFlatDistributionReportRenderingSettings(type: String, typeDisplayNameLocalizationId: String) : YoutrackReportRenderingSettings(type, typeDisplayNameLocalizationId) {

    override fun getExportDataSource(report: XdReport<*>): ExportDataSource {
        return FlatDistributionReportDataSource(report as XdFlatDistributionReport)
    }

    inner class FlatDistributionReportDataSource(report: XdFlatDistributionReport) : ReportExportDataSource<XdFlatDistributionReport>(report) {
        private val columns: List<ColumnJson>
        private var counter: Int = 0
        init {
            // The stored result is read once here; if there is none, the columns come from
            // exportNotReady() instead.
            val json = reportsService.tryGetData(report)

            columns = json?.columns ?: exportNotReady()
        }

        override fun writeHeader(context: DataExportWriter) {
            // Falls back to the literal placeholder when the axis has no field.
            context.writeString(report.xReportAxis.field?.presentation ?: "Undefined_field")
            context.writeString("Count")
        }

        override fun hasNextDataRow(context: DataExportWriter): Boolean {
            return counter < columns.size
        }

        override fun writeDataRow(context: DataExportWriter) {
            // Picks the column at the current index and advances the counter. For example, with
            // counter 2, drop(2) skips two columns, first() returns the third, and counter becomes
            // 3. Only call this after hasNextDataRow returns true, because first() throws on an
            // empty list.
            val column = columns.drop(counter++).first()
            context.writeString(column.displayName)
            // A count is written as an integer, a decimal sum of an aggregated field as a float.
            column.size.toIntOrNull()?.let { context.writeInteger(it) } ?: context.writeFloat(column.size.toDouble())
        }
    }
}
