package jetbrains.youtrack.reports.export

import jetbrains.youtrack.api.reports.DataExportWriter
import jetbrains.youtrack.api.reports.ExportDataSource
import jetbrains.youtrack.reports.impl.XdReport

/**
 * Export of the calculated data of a report, to a file named as the report; the rows need no
 * preparation and no closing.
 */
abstract class ReportExportDataSource<T : XdReport<*>>(val report: T) : ExportDataSource {
    override val fileName: String
        get() = report.name

    override fun beforeStart(context: DataExportWriter) {
    }

    override fun beforeEnd(context: DataExportWriter) {
    }
}
