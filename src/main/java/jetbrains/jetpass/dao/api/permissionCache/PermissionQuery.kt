package jetbrains.jetpass.dao.api.permissionCache

/**
 * A combination of a user/role and permission that can be used for querying a permission cache.
 */
interface PermissionQuery {

    /**
     * Ids of projects this query can access; implementations may keep them in an order, unlike the
     * unordered variant.
     */
    val accessibleProjects: Set<String>

    val accessibleOrganizationsUnordered: Set<String>

    val accessibleProjectsUnordered: Set<String>

    val grantedRoles: Set<String>

    val grantedRolesUnordered: Set<String>

    val grantedPermissions: Set<String>

    val grantedPermissionsUnordered: Set<String>

    /**
     * Checks if a set of permitted projects granted for the project specified in this query.
     *
     * @return true if access to the specified project is granted
     */
    fun canAccess(): Boolean

    /**
     * Checks if a set of permitted projects granted for a global project.
     *
     * @return true if access to the global project is granted
     */
    fun canAccessGlobal(): Boolean

    /**
     * Checks if a set of permitted projects granted for [that] query.
     *
     * @return true if access to the specified project is granted
     */
    operator fun contains(that: PermissionQuery): Boolean

    /**
     * Clones query fields.
     *
     * @return clone of this query.
     */
    fun clone(): PermissionQuery

    /**
     * Builder-style setters; the shown implementation mutates and returns the same instance, so
     * call clone first to keep the original.
     */
    fun withPermission(permissionUUID: String): PermissionQuery

    fun withRole(roleUUID: String): PermissionQuery

    /**
     * A null project clears the target; selecting a project also clears any organization target.
     */
    fun toProject(projectUUID: String?): PermissionQuery

    fun toOrganization(organizationUUID: String?): PermissionQuery

    fun toGlobalProject(): PermissionQuery
}
