package jetbrains.youtrack.reports.impl.elka

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.issue.XdProject
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdParent
import kotlinx.dnq.xdStringProp

/**
 * The group of one project: its title (the project name when not set) and its own queries.
 */
class XdElkaProjectGroupSettings(entity: Entity) : XdElkaGroupSettings(entity) {
    companion object : XdNaturalEntityType<XdElkaProjectGroupSettings>("CustomDistributionProjectGroupSettings", LegacyStoreContainer)

    override var report: XdElkaReport by xdParent(XdElkaReport::projectGroups)

    /**
     * Deleting the project deletes its group.
     */
    var project: XdProject by xdLink1(XdProject, onTargetDelete = OnDeletePolicy.CASCADE)

    var presentation by xdStringProp()
}
