/*
 * Exports a rate report as rows of one timestamp and two integer counts. The settings cast the
 * given report to XdRateReport and pass it to a data source. That data source fetches the report's
 * computed data once, writes a header with "Timestamp" and both series ids, then steps through the
 * timestamps with a row counter. The exporter calls hasNextDataRow before each writeDataRow, which
 * advances the counter.
 */
package jetbrains.youtrack.reports.impl.history.rate

import jetbrains.youtrack.api.reports.DataExportWriter
import jetbrains.youtrack.api.reports.ExportDataSource
import jetbrains.youtrack.reports.reportsService
import jetbrains.youtrack.reports.export.ReportExportDataSource
import jetbrains.youtrack.reports.export.YoutrackReportRenderingSettings
import jetbrains.youtrack.reports.impl.XdReport

abstract class RateReportRenderingSettings(type: String, typeDisplayNameLocalizationId: String) : YoutrackReportRenderingSettings(type, typeDisplayNameLocalizationId) {
    override fun getExportDataSource(report: XdReport<*>): ExportDataSource {
        return TransitionReportDataSource(report as XdRateReport)
    }

    class TransitionReportDataSource(report: XdRateReport) : ReportExportDataSource<XdRateReport>(report) {
        /**
         * Fetched only once, when the data source is built; when it is null, the header holds only
         * "Timestamp" and no data rows are produced.
         */
        private val data = reportsService.tryGetData(report)
        private var rowCounter = 0

        override fun writeHeader(context: DataExportWriter) {
            context.writeString("Timestamp")
            if (data != null) {
                context.writeString(data.positiveSeriesId)
                context.writeString(data.negativeSeriesId)
            }
        }

        override fun hasNextDataRow(context: DataExportWriter): Boolean {
            // Rows follow the timestamps list: three timestamps give rows 0, 1 and 2, and the next
            // check returns false.
            return data != null && rowCounter < data.timestamps.size
        }

        override fun writeDataRow(context: DataExportWriter) {
            if (data != null) {
                context.writeDate(data.timestamps[rowCounter])
                context.writeInteger(data.positiveSeries[rowCounter])
                context.writeInteger(data.negativeSeries[rowCounter])
            }
            rowCounter++
        }
    }
}
