package jetbrains.youtrack.reports.impl.elka

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.reports.impl.XdReportAxis
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdStringProp

/**
 * The query of one series in one group. When the series is bound to a date field, the report's
 * range applies to that field.
 */
class XdElkaQuerySettings(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdElkaQuerySettings>("CustomDistributionQuerySettings", LegacyStoreContainer)

    /**
     * Deleting the series deletes its queries.
     */
    var series: XdElkaSeriesSettings? by xdLink0_1(XdElkaSeriesSettings, onTargetDelete = OnDeletePolicy.CASCADE)

    var query by xdStringProp()

    var field: XdReportAxis? by xdLink0_1(XdReportAxis, onDelete = OnDeletePolicy.CASCADE)
}
