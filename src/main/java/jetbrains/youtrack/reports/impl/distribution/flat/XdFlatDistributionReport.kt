/*
 * Persistent entity for a flat distribution report: one axis that groups issues, a sort order and
 * an optional aggregation policy. On creation, the overridable newDefaultAxis builds the axis,
 * which lets subclasses preset the grouping field. The report owns its axis and policy, and the
 * cascade rules delete them with it. requiresRecalculation decides which edits make the stored
 * result stale.
 */
package jetbrains.youtrack.reports.impl.distribution.flat

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.reports.impl.XdAggregationPolicy
import jetbrains.youtrack.reports.impl.XdReport
import jetbrains.youtrack.reports.impl.XdReportAxis
import jetbrains.youtrack.reports.impl.XdReportEntityType
import jetbrains.youtrack.reports.impl.distribution.ColumnsDataJson
import jetbrains.youtrack.reports.impl.distribution.XdIssueReportSortOrder

import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.util.getOldValue
import kotlinx.dnq.util.hasChanges
import kotlinx.dnq.xdIntProp
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLink1

open class XdFlatDistributionReport(entity: Entity) : XdReport<ColumnsDataJson>(entity) {
    companion object : XdReportEntityType<ColumnsDataJson, XdFlatDistributionReport>("FlatDistributionReport")

    var xSortOrder by xdLink1(XdIssueReportSortOrder)
    var xReportAxis by xdLink1(
            XdReportAxis,
            onTargetDelete = OnDeletePolicy.CASCADE, // delete this entity if xReportAxis is deleted
            onDelete = OnDeletePolicy.CASCADE) // delete xReportAxis if this entity is deleted

    var presentation by xdIntProp()
    var aggregationPolicy by xdLink0_1(
            XdAggregationPolicy,
            onTargetDelete = OnDeletePolicy.CLEAR, // clear the link if aggregationPolicy is deleted
            onDelete = OnDeletePolicy.CASCADE) // delete aggregationPolicy if this entity is deleted

    override fun constructor() {
        /**
         * The base setup runs first; the required axis link is filled right after.
         */
        super.constructor()
        xReportAxis = newDefaultAxis()
    }

    open fun newDefaultAxis(): XdReportAxis = XdReportAxis.new()

    /**
     * Custom fields the report depends on: the axis field and, when a policy is set, the
     * aggregation field, with null entries dropped.
     */
    override val usedCustomFields: List<XdCustomFieldPrototype> get() {
        return listOfNotNull(
                xReportAxis.customFieldPrototype,
                aggregationPolicy?.customFieldPrototype
        )
    }

    /**
     * Because && binds tighter than ||, any change to the axis or sort order triggers
     * recalculation. A policy change triggers it only when a policy is added or removed. For
     * example, switching from one policy to another returns false here (unless the base check says
     * otherwise), while clearing the policy returns true.
     */
    override fun requiresRecalculation(): Boolean {
        return super.requiresRecalculation() ||
                hasChanges(XdFlatDistributionReport::xReportAxis) ||
                hasChanges(XdFlatDistributionReport::xSortOrder) ||
                hasChanges(XdFlatDistributionReport::aggregationPolicy) && (getOldValue(XdFlatDistributionReport::aggregationPolicy) == null || aggregationPolicy == null)
    }
}
