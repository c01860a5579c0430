/*
 * Supplies export rows for transition reports by wrapping the report in an inner data source. The
 * source loads the report's column data once, at construction, and calls exportNotReady when
 * reportsService has nothing for it. The export writes a two-cell header, then calls
 * hasNextDataRow and writeDataRow alternately. A shared counter walks the columns in order and
 * emits one name-and-count row per column.
 */
package jetbrains.youtrack.reports.impl.distribution.transition

import jetbrains.charisma.customfields.plugin.categorizedFieldService
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.reports.DataExportWriter
import jetbrains.youtrack.api.reports.ExportDataSource
import jetbrains.youtrack.reports.reportsService
import jetbrains.youtrack.reports.export.ReportExportDataSource
import jetbrains.youtrack.reports.export.YoutrackReportRenderingSettings
import jetbrains.youtrack.reports.impl.XdReport
import jetbrains.youtrack.reports.impl.distribution.ColumnJson

abstract class AbstractTransitionReportRenderingSettings(type: String, typeDisplayNameLocalizationId: String) : YoutrackReportRenderingSettings(type, typeDisplayNameLocalizationId) {
    override fun getExportDataSource(report: XdReport<*>): ExportDataSource {
        return TransitionReportDataSource(report as XdAbstractTransitionReport)
    }

    inner class TransitionReportDataSource(report: XdAbstractTransitionReport) : ReportExportDataSource<XdAbstractTransitionReport>(report) {
        private val data: Iterable<ColumnJson>
        private var counter = 0
        override fun writeHeader(context: DataExportWriter) {
            // The first header cell shows the categorized field's presentation, or "Name" when no
            // field is found for the report's prototype.
            val field: IField? = categorizedFieldService.findCategorizedField(report.customFieldPrototype)
            context.writeString(field?.presentation ?: "Name")
            context.writeString("Count")
        }

        override fun hasNextDataRow(context: DataExportWriter): Boolean {
            // count() walks the Iterable on each call, and the row loop ends once counter reaches
            // the number of columns.
            return counter < data.count()
        }

        override fun writeDataRow(context: DataExportWriter) {
            // Post-increment selects the column at the current index before advancing: with
            // counter 0 the first column is written and counter becomes 1.
            val column: ColumnJson = data.drop(counter++).first()
            context.writeString(column.displayName)
            context.writeInteger(column.size.toInt())
        }

        init {
            // When tryGetData returns null or has no columns, exportNotReady is reached before any
            // header or row is written.
            data = reportsService.tryGetData(report)?.columns ?: exportNotReady()
        }
    }
}
