/*
 * Abstract entity that holds role assignments. Its project and organization roles are child links
 * that allRoles unions. The transitive variants also union the roles of every parent authority
 * holder. The add and remove methods delegate to the finders on the role entity types.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import jetbrains.exodus.entitystore.Entity

import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import kotlinx.dnq.query.union
import kotlinx.dnq.xdChildren0_N

abstract class XdAuthorityHolder(entity: Entity) : XdUUIDObject(entity) {
    companion object : XdUUIDObjectNaturalEntityType<XdAuthorityHolder>("JPRoleHolder")

    abstract val name: String

    /**
     * The project-role link is stored under the database property name "roles".
     */
    val projectRoles by xdChildren0_N(XdProjectRole::holder, dbPropertyName = "roles")
    val organizationRoles by xdChildren0_N(XdOrganizationRole::holder)

    val allRoles: XdQuery<XdAssignedRole>
        get() = projectRoles union organizationRoles

    abstract val parentAuthorityHolders: Set<XdAuthorityHolder>

    /**
     * Find all roles for this holder including parent authority holders
     */
    val transitiveProjectRoles: XdQuery<XdProjectRole>
        get() = parentAuthorityHolders.plus(this).fold(XdProjectRole.emptyQuery()) { acc, it ->
            acc union it.projectRoles
        }

    val transitiveOrganizationRoles: XdQuery<XdOrganizationRole>
        get() = parentAuthorityHolders.plus(this).fold(XdOrganizationRole.emptyQuery()) { acc, it ->
            acc union it.organizationRoles
        }

    /**
     * Dashboard permissions whose principal is this holder.
     */
    val sharedDashboards: XdQuery<XdDashboardPermission>
        get() = XdDashboardPermission.query(XdDashboardPermission::principal eq this)

    fun addRole(project: XdProject, role: XdRole) = XdProjectRole.findOrNew(this, project, role)

    fun addRole(organization: XdOrganization, role: XdRole) = XdOrganizationRole.findOrNew(this, organization, role)

    fun removeRole(project: XdProject, role: XdRole) {
        // Only the first match is deleted, and nothing happens when no assignment matches.
        XdProjectRole.find(this, project, role).firstOrNull()?.delete()
    }

    fun removeRole(organization: XdOrganization, role: XdRole) {
        XdOrganizationRole.find(this, organization, role).firstOrNull()?.delete()
    }
}
