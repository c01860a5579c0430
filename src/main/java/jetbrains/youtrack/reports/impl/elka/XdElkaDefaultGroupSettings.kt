package jetbrains.youtrack.reports.impl.elka

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdParent

/**
 * The queries used for the projects of a report that have no group settings of their own.
 */
class XdElkaDefaultGroupSettings(entity: Entity) : XdElkaGroupSettings(entity) {
    companion object : XdNaturalEntityType<XdElkaDefaultGroupSettings>("CustomDistributionDefaultGroupSettings", LegacyStoreContainer)

    override var report: XdElkaReport by xdParent(XdElkaReport::defaultGroup)
}
