/*
 * Picks the two sides of a reopen transition from all the values of the report's field. Only
 * XdState values count: resolved states are the sources and unresolved states the targets. So a
 * field without states gives two empty lists.
 */
package jetbrains.youtrack.reports.impl.distribution.transition

import jetbrains.charisma.customfields.persistence.fields.XdField
import jetbrains.charisma.customfields.persistence.fields.XdState
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.reports.impl.XdReportEntityType
import jetbrains.youtrack.reports.impl.distribution.ColumnsDataJson
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asSequence

/**
 * Reopened issues: their state went from a resolved state to an unresolved one.
 */
class XdReopenedDistributionReport(entity: Entity) : XdAbstractTransitionReport(entity) {
    companion object : XdReportEntityType<ColumnsDataJson, XdReopenedDistributionReport>("ReopenedDistributionReport")

    /**
     * Each value is tested on its own, and a value that is not a state is left out.
     */
    override fun getSourceBundleElements(allElements: XdQuery<XdField>): List<XdField> =
        allElements.asSequence().filter { it is XdState && it.isResolved }.toList()

    /**
     * The same test negated, so no state can be on both sides.
     */
    override fun getTargetBundleElements(allElements: XdQuery<XdField>): List<XdField> =
        allElements.asSequence().filter { it is XdState && !it.isResolved }.toList()
}
