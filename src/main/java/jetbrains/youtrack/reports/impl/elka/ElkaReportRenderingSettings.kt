/*
 * Exports a custom distribution report as a flat table of group, series and count rows. The data
 * source reads the stored report data once, when it is constructed. It then walks that data like a
 * cursor: each row advances the series index within the head group, and a finished group is
 * dropped until the list is empty.
 */
package jetbrains.youtrack.reports.impl.elka

import jetbrains.charisma.main.isNotEmpty
import jetbrains.youtrack.api.reports.DataExportWriter
import jetbrains.youtrack.api.reports.ExportDataSource
import jetbrains.youtrack.reports.export.ReportExportDataSource
import jetbrains.youtrack.reports.export.YoutrackReportRenderingSettings
import jetbrains.youtrack.reports.impl.XdReport
import jetbrains.youtrack.reports.reportsService
import org.springframework.stereotype.Service

@Service
class ElkaReportRenderingSettings : YoutrackReportRenderingSettings("customDistribution", "CustomDistributionReport.Display_Name") {
    override fun getExportDataSource(report: XdReport<*>): ExportDataSource {
        return ElkaReportDataSource(report as XdElkaReport)
    }

    inner class ElkaReportDataSource(report: XdElkaReport) : ReportExportDataSource<XdElkaReport>(report) {

        /**
         * When no calculated data is stored, exportNotReady is called instead of building rows
         * from nothing.
         */
        val data = reportsService.tryGetData(report) ?: exportNotReady()

        private val serieses = data.serieses
        private var groups = data.groups
        private var valueCounter = 0

        override fun writeHeader(context: DataExportWriter) {
            context.writeString("Group")
            context.writeString("Series")
            context.writeString("Count")
        }

        override fun hasNextDataRow(context: DataExportWriter): Boolean {
            return groups.isNotEmpty()
        }

        override fun writeDataRow(context: DataExportWriter) {
            val group = groups.first()

            context.writeString(group.presentation)
            // The group's values are indexed in the same order as serieses, which is how the
            // calculator builds them.
            context.writeString(serieses[valueCounter])
            context.writeInteger(group.values[valueCounter])

            ++valueCounter

            // all series values of this group are written, move on to the next group
            if (valueCounter == group.values.size) {
                // For example, with 3 series the third row of a group brings valueCounter to 3, so
                // that group is dropped and the count restarts at 0 for the next group.
                groups = groups.drop(1)
                valueCounter = 0
            }
        }
    }
}
