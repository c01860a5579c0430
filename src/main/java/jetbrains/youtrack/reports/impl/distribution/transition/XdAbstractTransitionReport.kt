package jetbrains.youtrack.reports.impl.distribution.transition

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.fields.XdField
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.reports.impl.XdAbstractTimeRange
import jetbrains.youtrack.reports.impl.XdReport
import jetbrains.youtrack.reports.impl.XdReportAxis
import jetbrains.youtrack.reports.impl.XdReportEntityType
import jetbrains.youtrack.reports.impl.distribution.ColumnsDataJson
import kotlinx.dnq.query.XdQuery
import jetbrains.youtrack.reports.impl.distribution.XdIssueReportSortOrder
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.util.hasChanges
import kotlinx.dnq.xdIntProp
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLink1

/**
 * The issues whose field (customFieldPrototype) changed within the range from one of the source
 * values to one of the target values, distributed over the values of another field (xAxis). An
 * empty side of the transition stands for any value.
 */
abstract class XdAbstractTransitionReport(entity: Entity) : XdReport<ColumnsDataJson>(entity) {
    companion object : XdReportEntityType<ColumnsDataJson, XdAbstractTransitionReport>("AbstractTransitionReport")

    var range: XdAbstractTimeRange by xdLink1(XdAbstractTimeRange, onDelete = OnDeletePolicy.CASCADE)

    var customFieldPrototype: XdCustomFieldPrototype by xdLink1(XdCustomFieldPrototype, onTargetDelete = OnDeletePolicy.CASCADE)

    var xSortOrder by xdLink1(XdIssueReportSortOrder)

    var xAxis: XdReportAxis? by xdLink0_1(XdReportAxis, onTargetDelete = OnDeletePolicy.CLEAR, onDelete = OnDeletePolicy.CASCADE)

    var presentation by xdIntProp()

    override fun constructor() {
        super.constructor()
        xSortOrder = XdIssueReportSortOrder.COUNT_INDEX_DESC
    }

    /**
     * The values, among all the values of the field, that the transition goes from.
     */
    abstract fun getSourceBundleElements(allElements: XdQuery<XdField>): List<XdField>

    /**
     * The values, among all the values of the field, that the transition goes to.
     */
    abstract fun getTargetBundleElements(allElements: XdQuery<XdField>): List<XdField>

    override val usedCustomFields: Iterable<XdCustomFieldPrototype>
        get() = listOfNotNull(customFieldPrototype, xAxis?.customFieldPrototype)

    override fun requiresRecalculation(): Boolean {
        return super.requiresRecalculation() ||
                hasChanges(XdAbstractTransitionReport::range) ||
                hasChanges(XdAbstractTransitionReport::customFieldPrototype) ||
                hasChanges(XdAbstractTransitionReport::xSortOrder) ||
                hasChanges(XdAbstractTransitionReport::xAxis)
    }
}
