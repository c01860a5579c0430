package jetbrains.youtrack.reports.impl.elka

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.xdLink0_N

/**
 * A group of a custom distribution report: the query of each series for the group's issues.
 */
abstract class XdElkaGroupSettings(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdElkaGroupSettings>("CustomDistributionGroupSettings", LegacyStoreContainer)

    abstract val report: XdElkaReport

    val queries: XdMutableQuery<XdElkaQuerySettings> by xdLink0_N(XdElkaQuerySettings, onDelete = OnDeletePolicy.CASCADE)
}
