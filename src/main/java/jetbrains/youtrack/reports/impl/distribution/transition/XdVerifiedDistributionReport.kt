package jetbrains.youtrack.reports.impl.distribution.transition

import java.util.Locale
import jetbrains.charisma.customfields.persistence.fields.XdField
import jetbrains.charisma.customfields.persistence.fields.XdState
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.reports.impl.XdReportEntityType
import jetbrains.youtrack.reports.impl.distribution.ColumnsDataJson
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asSequence

/**
 * Verified issues: their state went from any state to a verified one (a state whose name starts
 * with "verif", as the verify rate report counts them).
 */
class XdVerifiedDistributionReport(entity: Entity) : XdAbstractTransitionReport(entity) {
    companion object : XdReportEntityType<ColumnsDataJson, XdVerifiedDistributionReport>("VerifiedDistributionReport")

    override fun getSourceBundleElements(allElements: XdQuery<XdField>): List<XdField> = emptyList()

    override fun getTargetBundleElements(allElements: XdQuery<XdField>): List<XdField> =
        allElements.asSequence().filter { it is XdState && it.name.lowercase(Locale.ROOT).startsWith("verif") }.toList()
}
