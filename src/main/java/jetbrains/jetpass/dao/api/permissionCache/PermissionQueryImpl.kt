package jetbrains.jetpass.dao.api.permissionCache

abstract class PermissionQueryImpl(
    protected val globalProjectUUID: String
) : PermissionQuery {

    protected var permissionUUID: String? = null
    protected var rolesUUID: String? = null
    protected var projectUUID: String? = null
    protected var organizationUUID: String? = null

    override fun withPermission(permissionUUID: String): PermissionQueryImpl {
        this.permissionUUID = permissionUUID
        rolesUUID = null
        return this
    }

    override fun withRole(roleUUID: String): PermissionQueryImpl {
        permissionUUID = null
        rolesUUID = roleUUID
        return this
    }

    override fun toProject(projectUUID: String?): PermissionQueryImpl {
        organizationUUID = null
        this.projectUUID = projectUUID
        return this
    }

    override fun toOrganization(organizationUUID: String?): PermissionQuery {
        projectUUID = null
        this.organizationUUID = organizationUUID
        return this
    }

    override fun toGlobalProject(): PermissionQueryImpl {
        projectUUID = globalProjectUUID
        return this
    }

    /**
     * Overwrites this instance's four targets with those of source, so a new instance built by a
     * subclass takes on another query's state.
     */
    protected fun copy(source: PermissionQueryImpl): PermissionQueryImpl {
        permissionUUID = source.permissionUUID
        rolesUUID = source.rolesUUID
        projectUUID = source.projectUUID
        organizationUUID = source.organizationUUID
        return this
    }
}
