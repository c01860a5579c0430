/*
 * Preset flat report that groups issues by project and sorts them by descending count. The base
 * constructor calls the overridden newDefaultAxis, which points the axis at the project field
 * through its predefined-field presentation rather than a custom field prototype.
 */
package jetbrains.youtrack.reports.impl.distribution.flat

import jetbrains.charisma.keyword.predefinedFieldProject
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.reports.impl.XdReportAxis
import jetbrains.youtrack.reports.impl.XdReportEntityType
import jetbrains.youtrack.reports.impl.distribution.ColumnsDataJson
import jetbrains.youtrack.reports.impl.distribution.XdIssueReportSortOrder

class XdIssuesPerProjectReport(entity: Entity) : XdFlatDistributionReport(entity) {
    companion object : XdReportEntityType<ColumnsDataJson, XdIssuesPerProjectReport>("IssuesPerProjectReport")
    override fun constructor() {
        super.constructor()
        /**
         * Set after the base setup, which has already built the project axis.
         */
        xSortOrder = XdIssueReportSortOrder.COUNT_INDEX_DESC
    }

    override fun newDefaultAxis(): XdReportAxis {
        return super.newDefaultAxis().apply {
            predefinedFieldPresentation = predefinedFieldProject.presentation
        }
    }
}
