/*
 * Answers permission queries for a service from its trusted flag alone: canAccess, canAccessGlobal
 * and contains return that flag whatever project, role or permission is targeted. The create
 * factory loads the service and fills the accessible projects, permissions and organizations with
 * every id only for a trusted service, and an untrusted one gets empty sets. Granted roles are
 * always empty.
 */
package jetbrains.jetpass.dao.api.permissionCache

import java.util.Collections
import java.util.LinkedHashSet

import jetbrains.jetpass.api.NamedItem
import jetbrains.jetpass.dao.api.ServiceDAO
import jetbrains.jetpass.dao.api.security.OrganizationDAO
import jetbrains.jetpass.dao.api.security.PermissionDAO
import jetbrains.jetpass.dao.api.security.ProjectDAO
import jetbrains.jetpass.sequence.Sequence

/**
 * An implementation of [PermissionQuery] for services.
 */
class ServicePermissionQuery private constructor(
    globalProjectUUID: String,
    private val trusted: Boolean,
    override val accessibleProjects: Set<String>,
    override val grantedPermissions: Set<String>,
    override val accessibleOrganizationsUnordered: Set<String>
): PermissionQueryImpl(globalProjectUUID) {

    override val accessibleProjectsUnordered: Set<String>
        get() = accessibleProjects

    override val grantedRoles: Set<String>
        get() = emptySet()

    override val grantedRolesUnordered: Set<String>
        get() = emptySet()

    override val grantedPermissionsUnordered: Set<String>
        get() = grantedPermissions

    override fun canAccess(): Boolean {
        return trusted
    }

    override fun canAccessGlobal(): Boolean {
        return trusted
    }

    fun cloneQuery(): PermissionQueryImpl {
        return ServicePermissionQuery(
            globalProjectUUID,
            trusted,
            accessibleProjectsUnordered,
            grantedPermissions,
            accessibleOrganizationsUnordered
        ).copy(this)
    }

    override fun contains(that: PermissionQuery): Boolean {
        // if the service is trusted then it has access to anything
        return trusted
    }

    override fun clone(): PermissionQuery {
        return cloneQuery()
    }

    companion object {
        fun create(
            serviceDAO: ServiceDAO,
            serviceID: String,
            projectDAO: ProjectDAO,
            organizationDAO: OrganizationDAO,
            permissionDAO: PermissionDAO
        ): ServicePermissionQuery {
            // The !! throws NullPointerException when the DAO returns null for serviceID.
            val service = serviceDAO[serviceID]!!
            val trusted = service.isTrusted

            // Each set is a LinkedHashSet ordered by item name and wrapped as unmodifiable, so the
            // ordered and unordered views give the same name order.
            return ServicePermissionQuery(
                projectDAO.global.id,
                trusted,
                if (trusted) Collections.unmodifiableSet(projectDAO.allItems.toIds()) else emptySet(),
                if (trusted) Collections.unmodifiableSet(permissionDAO.allItems.toIds()) else emptySet(),
                if (trusted) Collections.unmodifiableSet(organizationDAO.allItems.toIds()) else emptySet()
            )
        }

        // ids ordered by item name
        private fun Sequence<out NamedItem>.toIds(): LinkedHashSet<String> =
            sortedBy { it.name }.mapTo(LinkedHashSet(), NamedItem::getId)

    }
}
