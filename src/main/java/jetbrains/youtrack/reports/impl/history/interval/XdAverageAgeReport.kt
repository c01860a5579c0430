/*
 * Persistent average-age report that narrows the history report to one optional custom field and a
 * set of its values; that field is reported as the only custom field the report uses, and a change
 * to the field or to the value set calls for recalculation.
 */
package jetbrains.youtrack.reports.impl.history.interval

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.fields.XdField
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.reports.impl.XdReportEntityType
import jetbrains.youtrack.reports.impl.hasRealChanges
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.util.hasChanges
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLink0_N

/**
 * How old the issues were over the range while their field (customFieldPrototype) had one of the
 * given values (states).
 */
class XdAverageAgeReport(entity: Entity) : XdAbstractIntervalReport(entity) {
    companion object : XdReportEntityType<IntervalReportDataJson, XdAverageAgeReport>("AverageAgeReport")

    /**
     * Optional; deleting the field clears this link instead of deleting the report.
     */
    var customFieldPrototype by xdLink0_1(XdCustomFieldPrototype, onTargetDelete = OnDeletePolicy.CLEAR)

    /**
     * Deleted values drop out of the set.
     */
    val states by xdLink0_N(XdField, onTargetDelete = OnDeletePolicy.CLEAR)

    override val usedCustomFields: Iterable<XdCustomFieldPrototype>
        get() = listOfNotNull(customFieldPrototype)

    override fun requiresRecalculation(): Boolean =
        super.requiresRecalculation() ||
                hasChanges(XdAverageAgeReport::customFieldPrototype) ||
                hasRealChanges(XdAverageAgeReport::states)
}
