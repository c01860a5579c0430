package jetbrains.jetpass.dao.access.view

import jetbrains.jetpass.api.Service
import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.api.authority.UserGroup
import jetbrains.jetpass.api.security.Permission
import jetbrains.jetpass.api.security.Project
import jetbrains.jetpass.api.security.Role
import jetbrains.jetpass.dao.api.permissionCache.PermissionCache
import jetbrains.jetpass.dao.api.permissionCache.PermissionQuery
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer

/**
 * The ways to give a user, group or service a role (or a permission) in a project: grant a role
 * that holds it, add the holder to a group that has it there, or create such a group.
 */
class AccessGranter(private val container: JetPassDAOContainer, private val permissionCache: PermissionCache) {

    class OptionList(val hasAccessAlready: Boolean, val options: List<AccessGrantOption>)

    fun forUser(user: User, project: Project, role: Role): OptionList =
        options(permissionCache.user(user.id), project, listOf(role), joinable(project, { it.withRole(role.id) }) { group ->
            user.groups.none { it.id == group.id }
        }) { it.withRole(role.id) }

    fun forUser(user: User, project: Project, permission: Permission): OptionList =
        options(permissionCache.user(user.id), project, rolesWith(permission), joinable(project, { it.withPermission(permission.id) }) { group ->
            user.groups.none { it.id == group.id }
        }) { it.withPermission(permission.id) }

    /**
     * A group gets the access of the groups it is put under.
     */
    fun forGroup(group: UserGroup, project: Project, role: Role): OptionList =
        options(permissionCache.group(group.id), project, listOf(role), joinable(project, { it.withRole(role.id) }) {
            it.id != group.id && it.id != group.parent?.id
        }) { it.withRole(role.id) }

    fun forGroup(group: UserGroup, project: Project, permission: Permission): OptionList =
        options(permissionCache.group(group.id), project, rolesWith(permission), joinable(project, { it.withPermission(permission.id) }) {
            it.id != group.id && it.id != group.parent?.id
        }) { it.withPermission(permission.id) }

    /**
     * A service is in no group, so a role is the one way.
     */
    fun forService(service: Service, project: Project, role: Role): OptionList =
        options(permissionCache.service(service.id), project, listOf(role), null) { it.withRole(role.id) }

    fun forService(service: Service, project: Project, permission: Permission): OptionList =
        options(permissionCache.service(service.id), project, rolesWith(permission), null) { it.withPermission(permission.id) }

    private fun options(
        holder: PermissionQuery,
        project: Project,
        roles: List<Role>,
        groups: List<UserGroup>?,
        access: (PermissionQuery) -> PermissionQuery
    ): OptionList {
        val hasAccess = access(holder.clone().toProject(project.id)).canAccess()
        val options = ArrayList<AccessGrantOption>()
        roles.mapTo(options) { GrantRoleOption(project, it) }
        groups?.mapTo(options) { AddGroupOption(it) }
        // A new group, named after the project and the role, is offered to holders that can join one.
        if (groups != null) roles.mapTo(options) { AddNewGroupOption("${project.name} ${it.name}", project, it) }
        return OptionList(hasAccess, options)
    }

    /**
     * The readable roles that hold the permission.
     */
    private fun rolesWith(permission: Permission): List<Role> =
        container.roleDAO.getAllItems().filter { role -> role.permissions.any { it.id == permission.id } }.toList()

    /**
     * The readable groups that have the access in the project and that the holder may join.
     */
    private fun joinable(project: Project, access: (PermissionQuery) -> PermissionQuery, canJoin: (UserGroup) -> Boolean): List<UserGroup> =
        container.userGroupDAO.getAllItems().filter { group ->
            canJoin(group) && access(permissionCache.group(group.id).clone().toProject(project.id)).canAccess()
        }.toList()
}
