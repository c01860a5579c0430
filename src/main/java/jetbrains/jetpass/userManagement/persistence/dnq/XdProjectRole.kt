/*
 * Persists one role granted to an authority holder within a project. The companion's find queries
 * by all three links at once, and findOrNew reuses a match or creates an entity with a new UUID
 * and those links set.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import jetbrains.exodus.entitystore.Entity
import kotlinx.dnq.creator.findOrNew
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.and
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdParent

class XdProjectRole(entity: Entity) : XdAssignedRole(entity) {
    companion object : XdUUIDObjectNaturalEntityType<XdProjectRole>("JPProjectRole") {
        fun findOrNew(principal: XdAuthorityHolder, project: XdProject, role: XdRole): XdProjectRole =
        findOrNew(find(principal, project, role)) {
            initUUID()
            this.holder = principal
            this.project = project
            this.role = role
        }

        fun find(principal: XdAuthorityHolder, project: XdProject, role: XdRole): XdQuery<XdProjectRole> =
        query(((XdProjectRole::holder eq principal) and (XdProjectRole::project eq project)) and (XdProjectRole::role eq role))

    }

    override var holder: XdAuthorityHolder by xdParent(XdAuthorityHolder::projectRoles, dbOppositePropertyName = "roles")

    /**
     * Deleting the linked project cascades to this role assignment.
     */
    var project: XdProject by xdLink1(XdProject, onDelete = OnDeletePolicy.CASCADE)

    /**
     * Renders as the project name and the role key joined by an arrow, e.g. "Docs <-> admin".
     */
    override val presentation: String get() = "${project.name} <-> ${role.key}"

}
