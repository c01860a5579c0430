/*
 * Answers permission queries against one PermissionData snapshot, narrowed by whichever role,
 * permission, project or organization filter the inherited query state holds. The private "Unsafe"
 * getters build raw sets straight from the snapshot's maps. The public getters either sort those
 * sets or wrap them in read-only views. Permissions must also pass the isPermissionAllowed
 * predicate before they grant access or are returned.
 */
package jetbrains.jetpass.dao.api.permissionCache

import java.util.Collections
import jetbrains.jetpass.dao.api.permissionCache.data.PermissionData
import jetbrains.jetpass.dao.api.permissionCache.data.UnionMultiMap

class AuthorityHolderPermissionQuery(
    private val permissionData: PermissionData,
    globalProjectUUID: String,
    private val projectIDComparator: ProjectIDComparator,
    private val isPermissionAllowed: (String) -> Boolean
) : PermissionQueryImpl(globalProjectUUID) {

    override fun canAccess(): Boolean {
        // Global access implies access to every scope, so the project and organization checks are
        // skipped.
        if (canAccessGlobal())
            return true
        // A project filter decides alone, even when an organization filter is also set; with
        // neither filter, any accessible project or organization is enough.
        return projectUUID?.let { accessibleProjectsUnsafe.contains(it) }
            ?: organizationUUID?.let { accessibleOrganizationsUnsafe.contains(it) }
            ?: run { accessibleProjectsUnsafe.isNotEmpty() || accessibleOrganizationsUnsafe.isNotEmpty() }
    }

    override fun canAccessGlobal(): Boolean {
        // A role filter is checked against the roles bound to the global project; a permission
        // filter must be both allowed and global; with no filter, any allowed global permission
        // grants global access.
        return rolesUUID?.let { permissionData.project2role[globalProjectUUID].contains(it) }
            ?: permissionUUID?.let { isPermissionAllowed(it) && permissionData.globalPermissions.contains(it) }
            ?: permissionData.globalPermissions.any { isPermissionAllowed(it) }
    }

    override val accessibleProjects: Set<String>
        get() = accessibleProjectsUnsafe.asSequence().sortedWith(projectIDComparator).toSet()

    override val accessibleProjectsUnordered: Set<String>
        get() = Collections.unmodifiableSet(accessibleProjectsUnsafe)

    override val accessibleOrganizationsUnordered: Set<String>
        get() = Collections.unmodifiableSet(accessibleOrganizationsUnsafe)

    private val accessibleOrganizationsUnsafe: Set<String>
        get() {
            // Without a role or permission filter, every organization that has any role binding
            // counts; a disallowed permission yields an empty set.
            return rolesUUID?.let { permissionData.role2organization[it] }
                ?: permissionUUID?.let { if (isPermissionAllowed(it)) permissionData.permission2organization[it] else emptySet() }
                ?: permissionData.organization2role.keys
        }

    private val accessibleProjectsUnsafe: Set<String>
        get() {
            return rolesUUID
                ?.let { permissionData.role2project[it] }
                ?: permissionUUID
                    ?.let { permission ->
                        if (isPermissionAllowed(permission))
                            permissionData.permission2project[permission]
                        else emptySet()
                    }
                ?: permissionData.project2role.keys
        }

    override val grantedRoles: Set<String>
        get() = grantedRolesUnsafe.sorted().toSet()

    override val grantedRolesUnordered: Set<String>
        get() = Collections.unmodifiableSet(grantedRolesUnsafe)

    private val grantedRolesUnsafe: Set<String>
        get() {
            // Global-project roles are added to the chosen project's or organization's roles; with
            // no scope, the result is every role bound to any project or organization.
            return projectUUID
                ?.let { permissionData.project2role[it] + permissionData.project2role[globalProjectUUID] }
                ?: organizationUUID
                    ?.let { permissionData.organization2role[it] + permissionData.project2role[globalProjectUUID] }
                ?: run { permissionData.role2project.keys + permissionData.role2organization.keys }
        }

    override val grantedPermissions: Set<String>
        get() {
            // Filtering happens before sorting, so disallowed permissions are kept out of both the
            // ordered and the unordered results.
            val permissions = grantedPermissionsUnsafe.filterTo(ArrayList()) { isPermissionAllowed(it) }
            permissions.sort()
            return permissions.toSet()
        }

    override val grantedPermissionsUnordered: Set<String>
        get() {
            return grantedPermissionsUnsafe.filterTo(HashSet()) { isPermissionAllowed(it) }
        }

    private val grantedPermissionsUnsafe: Set<String>
        get() {
            return projectUUID
                ?.let { getPermissions(permissionData.permission2project, it) }
                ?: organizationUUID
                    ?.let { getPermissions(permissionData.permission2organization, it) }
                ?: run { permissionData.permission2project.keys + permissionData.permission2organization.keys }
        }

    private fun getPermissions(permission2scope: UnionMultiMap, scopeKey: String): Set<String> {
        // Starts from all global permissions and adds each permission whose scopes include
        // scopeKey; e.g. global {a} with b→{p1}, c→{p2} and key p1 gives {a, b}.
        val result = permissionData.globalPermissions.toHashSet()

        for ((permission, scopes) in permission2scope) {
            if (scopes.contains(scopeKey)) {
                result.add(permission)
            }
        }

        return result
    }

    override fun clone(): PermissionQueryImpl = AuthorityHolderPermissionQuery(
        permissionData, globalProjectUUID, projectIDComparator, isPermissionAllowed
    ).copy(this)

    override fun contains(that: PermissionQuery): Boolean =
        that is AuthorityHolderPermissionQuery && permissionData.contains(that.permissionData)
}
