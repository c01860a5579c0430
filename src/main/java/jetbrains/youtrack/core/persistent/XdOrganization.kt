/*
 * Maps the persistent Organization entity to typed properties through DNQ delegates; all four
 * strings are optional, and the projects link has its inverse in XdProject.organization.
 */
package jetbrains.youtrack.core.persistent

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.issue.XdProject
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.xdStringProp

/**
 * An organization: a named group of projects.
 */
class XdOrganization(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdOrganization>("Organization", LegacyStoreContainer)

    var name by xdStringProp()
    var key by xdStringProp()
    var description by xdStringProp()
    var iconUrl by xdStringProp()

    /**
     * CLEAR on both sides: deleting either side only unlinks, removing no project or organization.
     */
    val projects: XdMutableQuery<XdProject> by xdLink0_N(XdProject::organization, onDelete = OnDeletePolicy.CLEAR, onTargetDelete = OnDeletePolicy.CLEAR)
}
