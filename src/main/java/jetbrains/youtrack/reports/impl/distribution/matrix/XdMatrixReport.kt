package jetbrains.youtrack.reports.impl.distribution.matrix

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.persistent.XdDateGroupingOption
import jetbrains.youtrack.reports.impl.XdAggregationPolicy
import jetbrains.youtrack.reports.impl.XdReport
import jetbrains.youtrack.reports.impl.XdReportAxis
import jetbrains.youtrack.reports.impl.XdReportEntityType
import jetbrains.youtrack.reports.impl.distribution.XdIssueReportSortOrder
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.util.getOldValue
import kotlinx.dnq.util.hasChanges
import kotlinx.dnq.xdIntProp
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLink1

/**
 * A two-dimensional distribution of the issues: the values of one field along x, of another along
 * y, and in each cell the number of issues with both (or the sum of an aggregated field). Date
 * fields can be grouped by period on either axis.
 */
class XdMatrixReport(entity: Entity) : XdReport<MatrixReportDataJson>(entity) {
    companion object : XdReportEntityType<MatrixReportDataJson, XdMatrixReport>("IssueDistributionReport")

    var xSortOrder by xdLink1(XdIssueReportSortOrder)
    var ySortOrder by xdLink1(XdIssueReportSortOrder)

    /**
     * Each axis belongs to the report and is deleted with it.
     */
    var xReportAxis by xdLink1(XdReportAxis, onTargetDelete = OnDeletePolicy.CASCADE, onDelete = OnDeletePolicy.CASCADE)
    var yReportAxis by xdLink1(XdReportAxis, onTargetDelete = OnDeletePolicy.CASCADE, onDelete = OnDeletePolicy.CASCADE)

    var xGrouping by xdLink0_1(XdDateGroupingOption)
    var yGrouping by xdLink0_1(XdDateGroupingOption)

    var presentation by xdIntProp()

    var aggregationPolicy by xdLink0_1(XdAggregationPolicy, onTargetDelete = OnDeletePolicy.CLEAR, onDelete = OnDeletePolicy.CASCADE)

    override fun constructor() {
        super.constructor()
        xReportAxis = XdReportAxis.new()
        yReportAxis = XdReportAxis.new()
        xSortOrder = XdIssueReportSortOrder.DISPLAY_NAME_ASC
        ySortOrder = XdIssueReportSortOrder.DISPLAY_NAME_ASC
    }

    override val usedCustomFields: Iterable<XdCustomFieldPrototype>
        get() = listOfNotNull(
            xReportAxis.customFieldPrototype,
            yReportAxis.customFieldPrototype,
            aggregationPolicy?.customFieldPrototype
        )

    /**
     * As for the flat distribution, switching from one aggregated field to another needs no
     * recalculation, adding or removing the aggregation does.
     */
    override fun requiresRecalculation(): Boolean {
        return super.requiresRecalculation() ||
                hasChanges(XdMatrixReport::xReportAxis) ||
                hasChanges(XdMatrixReport::yReportAxis) ||
                hasChanges(XdMatrixReport::xSortOrder) ||
                hasChanges(XdMatrixReport::ySortOrder) ||
                hasChanges(XdMatrixReport::xGrouping) ||
                hasChanges(XdMatrixReport::yGrouping) ||
                hasChanges(XdMatrixReport::aggregationPolicy) && (getOldValue(XdMatrixReport::aggregationPolicy) == null || aggregationPolicy == null)
    }
}
