/*
 * Provides a Spring service that exports estimation reports row by row through a DataExportWriter.
 * The inner data source loads the report's computed data once, when it is built, and calls
 * exportNotReady if none is available. It then flattens groups into item/group pairs. Callers
 * write the header, then loop on hasNextDataRow and writeDataRow, which share an index. Each row
 * resolves its issue from the current entity store session.
 */
package jetbrains.youtrack.reports.impl.estimation

import jetbrains.youtrack.api.reports.DataExportWriter
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.gaprest.db.getSession
import jetbrains.youtrack.gaprest.transientEntityStore
import jetbrains.youtrack.reports.export.ReportExportDataSource
import jetbrains.youtrack.reports.export.YoutrackReportRenderingSettings
import jetbrains.youtrack.reports.impl.XdReport
import jetbrains.youtrack.reports.reportsService
import jetbrains.youtrack.timetracking.workTimeSettings
import kotlinx.dnq.toXd
import org.springframework.stereotype.Service

@Service
open class EstimationReportRenderingSettings :
    YoutrackReportRenderingSettings(
        XdEstimationReport.entityType,
        "EstimationReportRenderingSettings.display_name"
    ) {

    override fun getExportDataSource(report: XdReport<*>) = EstimationReportDataSource(report as XdEstimationReport)

    /**
     * Only the "Period" value type is reformatted: the estimation is parsed as an Int and
     * formatted through the work-time settings; any other type is returned unchanged.
     */
    private fun render(valueType: String, estimation: String) =
        when (valueType) {
            "Period" -> workTimeSettings.format(estimation.toInt())
            else -> estimation
        }

    inner class EstimationReportDataSource(report: XdEstimationReport) :
        ReportExportDataSource<XdEstimationReport>(report) {

        /**
         * A "Group Name" column is written only when the report has a filterField, so the header
         * and every row must use this same flag.
         */
        private val hasGrouping = report.filterField != null
        private val reportData = reportsService.tryGetData(report) ?: exportNotReady()
        /**
         * Each item is paired with its group so that a row can write the group name; the order is
         * groups first, then items within each group.
         */
        private val data =
            reportData.groups.flatMap { group -> group.items.map { Pair(it, group) } }
        private val valueType = reportData.valueType ?: ""
        private val fieldNames = reportData.fieldNames

        /**
         * Position in data; writeDataRow increments it after each row, and iteration ends at
         * data.size.
         */
        private var index = 0

        override fun writeHeader(context: DataExportWriter) {
            with(context) {
                writeString("Issue Id")
                writeString("Summary")
                writeString("Estimation")
                writeString("Estimation presentation")
                if (hasGrouping) {
                    writeString("Group Name")
                }
                // Extra field columns, filled positionally by each item's values in writeDataRow.
                fieldNames.forEach { writeString(it) }
            }
        }

        override fun hasNextDataRow(context: DataExportWriter) = index < data.size

        override fun writeDataRow(context: DataExportWriter) {
            val session = transientEntityStore.getSession()
            val (item, group) = data[index]
            // Converts the stored id string back into an entity in the current session.
            val issue = session.getEntity(session.toEntityId(item.issueEntityId)).toXd<XdIssue>()

            with(context) {
                writeString(issue.idReadable)
                writeString(issue.summary ?: "")
                writeString(item.estimation)
                writeString(render(valueType, item.estimation))
                if (hasGrouping) {
                    writeString(group.name)
                }
                item.values.forEach { writeString(it) }
            }

            index++
        }

    }
}
