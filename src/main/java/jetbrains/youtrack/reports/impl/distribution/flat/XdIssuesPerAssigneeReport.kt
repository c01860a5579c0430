/*
 * Preset flat report that groups issues by assignee and sorts them by descending count. On
 * creation, super.constructor builds the axis through the overridden newDefaultAxis, and then the
 * sort order is set.
 */
package jetbrains.youtrack.reports.impl.distribution.flat

import jetbrains.charisma.customfields.predefined.issueAssignee
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.reports.impl.XdReportAxis
import jetbrains.youtrack.reports.impl.XdReportEntityType
import jetbrains.youtrack.reports.impl.distribution.ColumnsDataJson
import jetbrains.youtrack.reports.impl.distribution.XdIssueReportSortOrder

class XdIssuesPerAssigneeReport(entity: Entity) : XdFlatDistributionReport(entity) {
    companion object : XdReportEntityType<ColumnsDataJson, XdIssuesPerAssigneeReport>("IssuesPerAssigneeReport")

    override fun constructor() {
        super.constructor()
        xSortOrder = XdIssueReportSortOrder.COUNT_INDEX_DESC
    }

    override fun newDefaultAxis(): XdReportAxis {
        return super.newDefaultAxis().apply {
            // The default axis is given the assignee field's prototype.
            customFieldPrototype = issueAssignee.prototype
        }
    }
}
