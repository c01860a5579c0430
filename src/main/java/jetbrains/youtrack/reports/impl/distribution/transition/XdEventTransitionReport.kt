package jetbrains.youtrack.reports.impl.distribution.transition

import jetbrains.charisma.customfields.persistence.fields.XdField
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.reports.impl.XdReportEntityType
import jetbrains.youtrack.reports.impl.distribution.ColumnsDataJson
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.util.hasChanges
import kotlinx.dnq.xdLink0_N

/**
 * A transition between values the user chose: from any of sourceStates to any of targetStates.
 */
class XdEventTransitionReport(entity: Entity) : XdAbstractTransitionReport(entity) {
    companion object : XdReportEntityType<ColumnsDataJson, XdEventTransitionReport>("EventTransitionReport")

    val sourceStates by xdLink0_N(XdField)
    val targetStates by xdLink0_N(XdField)

    override fun getSourceBundleElements(allElements: XdQuery<XdField>): List<XdField> = chosen(allElements, sourceStates.asSequence().toSet())

    override fun getTargetBundleElements(allElements: XdQuery<XdField>): List<XdField> = chosen(allElements, targetStates.asSequence().toSet())

    /**
     * A value is chosen by name, so the same value in the bundles of several projects counts.
     */
    private fun chosen(allElements: XdQuery<XdField>, chosen: Set<XdField>): List<XdField> {
        val names = chosen.map { it.name }.toSet()
        return allElements.asSequence().filter { it.name in names }.toList()
    }

    override fun requiresRecalculation(): Boolean {
        return super.requiresRecalculation() ||
                hasChanges(XdEventTransitionReport::sourceStates) ||
                hasChanges(XdEventTransitionReport::targetStates)
    }
}
