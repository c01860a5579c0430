/*
 * Holds the hub's permission definitions as PermissionImpl objects that are built once, when the
 * object is first used. Eight are public fields that callers can name one by one; the other
 * fifteen reach callers only through all. Each read of all builds a new list of 23: the eight
 * named ones first, in the order they are declared, then the rest in list order. Every definition
 * comes from the private permission helper, which sets an empty description, and the last argument
 * gives the global flag.
 */
package jetbrains.jetpass.service.bean

import jetbrains.jetpass.api.security.Permission
import jetbrains.jetpass.pojo.api.security.PermissionImpl
import jetbrains.jetpass.service.api.builtin.BuiltinEntity
import jetbrains.jetpass.service.api.builtin.BuiltinOperation
import jetbrains.jetpass.service.api.builtin.BuiltinPermission

/**
 * Definitions of the hub's own permissions (key, name, entity type, operation, global or not), from
 * which the migrations create or rename the stored permissions of the root service.
 */
object HubPermissions {
    /**
     * Only creating a project is global; reading, updating and deleting a project pass false. So
     * do Read Project Basic and all four group permissions in the list below.
     */
    val createProjectPermission: Permission = permission(BuiltinPermission.createProjectPermissionKey, "Create Project", BuiltinEntity.PROJECT, BuiltinOperation.CREATE, true)
    val readFullProjectPermission: Permission = permission(BuiltinPermission.readProjectPermissionKey, "Read Project", BuiltinEntity.PROJECT, BuiltinOperation.READ, false)
    val updateProjectPermission: Permission = permission(BuiltinPermission.updateProjectPermissionKey, "Update Project", BuiltinEntity.PROJECT, BuiltinOperation.UPDATE, false)
    val deleteProjectPermission: Permission = permission(BuiltinPermission.deleteProjectPermissionKey, "Delete Project", BuiltinEntity.PROJECT, BuiltinOperation.DELETE, false)

    /**
     * Managing roles maps to the UPDATE operation on ROLE; the only other role permission here is
     * Read Role.
     */
    val manageRolePermission: Permission = permission(BuiltinPermission.manageRolePermissionKey, "Manage Role", BuiltinEntity.ROLE, BuiltinOperation.UPDATE, true)

    val readFullUserPermission: Permission = permission(BuiltinPermission.readUserPermissionKey, "Read User", BuiltinEntity.USER, BuiltinOperation.READ, true)
    val updateUserPermission: Permission = permission(BuiltinPermission.updateUserPermissionKey, "Update User", BuiltinEntity.USER, BuiltinOperation.UPDATE, true)
    /**
     * Update Own Profile uses the same USER entity as Update User but the UPDATE_OWN operation, so
     * the two differ by operation as well as by key.
     */
    val updateUserSelfPermission: Permission = permission(BuiltinPermission.updateUserSelfPermissionKey, "Update Own Profile", BuiltinEntity.USER, BuiltinOperation.UPDATE_OWN, true)

    /**
     * Private, so these reach callers only through all. The two low-level admin permissions are
     * the only ones on the SERVICE entity.
     */
    private val others = listOf(
        permission(BuiltinPermission.createOrganizationPermissionKey, "Create Organization", BuiltinEntity.ORGANIZATION, BuiltinOperation.CREATE, true),
        permission(BuiltinPermission.readOrganizationPermissionKey, "Read Organization", BuiltinEntity.ORGANIZATION, BuiltinOperation.READ, true),
        permission(BuiltinPermission.updateOrganizationPermissionKey, "Update Organization", BuiltinEntity.ORGANIZATION, BuiltinOperation.UPDATE, true),
        permission(BuiltinPermission.deleteOrganizationPermissionKey, "Delete Organization", BuiltinEntity.ORGANIZATION, BuiltinOperation.DELETE, true),
        permission(BuiltinPermission.readBasicProjectPermissionKey, "Read Project Basic", BuiltinEntity.PROJECT, BuiltinOperation.READ_BASIC, false),
        permission(BuiltinPermission.readRolePermissionKey, "Read Role", BuiltinEntity.ROLE, BuiltinOperation.READ, true),
        permission(BuiltinPermission.createUserPermissionKey, "Create User", BuiltinEntity.USER, BuiltinOperation.CREATE, true),
        permission(BuiltinPermission.readBasicUserPermissionKey, "Read User Basic", BuiltinEntity.USER, BuiltinOperation.READ_BASIC, true),
        permission(BuiltinPermission.deleteUserPermissionKey, "Delete User", BuiltinEntity.USER, BuiltinOperation.DELETE, true),
        permission(BuiltinPermission.createGroupPermissionKey, "Create Group", BuiltinEntity.USER_GROUP, BuiltinOperation.CREATE, false),
        permission(BuiltinPermission.readGroupPermissionKey, "Read Group", BuiltinEntity.USER_GROUP, BuiltinOperation.READ, false),
        permission(BuiltinPermission.updateGroupPermissionKey, "Update Group", BuiltinEntity.USER_GROUP, BuiltinOperation.UPDATE, false),
        permission(BuiltinPermission.deleteGroupPermissionKey, "Delete Group", BuiltinEntity.USER_GROUP, BuiltinOperation.DELETE, false),
        permission(BuiltinPermission.lowLevelJetPassAdminPermissionKey, "Low-level Admin Write", BuiltinEntity.SERVICE, BuiltinOperation.UPDATE, true),
        permission(BuiltinPermission.readLowLevelJetPassAdminPermissionKey, "Low-level Admin Read", BuiltinEntity.SERVICE, BuiltinOperation.READ, true))

    /** Every permission of the root service, which the start installs. */
    val all: List<Permission> get() = listOf(createProjectPermission, readFullProjectPermission, updateProjectPermission,
        deleteProjectPermission, manageRolePermission, readFullUserPermission, updateUserPermission, updateUserSelfPermission) + others

    /**
     * Builds a new PermissionImpl on each call. Name and global are set through setter calls, and
     * the other values through properties.
     */
    private fun permission(key: String, name: String, entityType: String, operation: String, global: Boolean): Permission =
        PermissionImpl().apply {
            this.key = key
            setName(name)
            // The description is always empty, because no definition passes one.
            this.description = ""
            this.entityType = entityType
            this.operation = operation
            setGlobal(global)
        }
}
