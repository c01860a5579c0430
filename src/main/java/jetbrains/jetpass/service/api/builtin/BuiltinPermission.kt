/*
 * Defines permission keys as compile-time string constants grouped by entity, most shaped as
 * jetbrains.jetpass. followed by entity and action; since const values are inlined into callers,
 * changing one needs callers recompiled.
 */
package jetbrains.jetpass.service.api.builtin

/**
 * Built-in permissions store
 */
object BuiltinPermission {
    const val createOrganizationPermissionKey = "jetbrains.jetpass.organization-create"
    const val readOrganizationPermissionKey = "jetbrains.jetpass.organization-read"
    const val updateOrganizationPermissionKey = "jetbrains.jetpass.organization-update"
    const val deleteOrganizationPermissionKey = "jetbrains.jetpass.organization-delete"

    const val createProjectPermissionKey = "jetbrains.jetpass.project-create"
    /**
     * Project and user each have a read-basic key beside the full read key.
     */
    const val readBasicProjectPermissionKey = "jetbrains.jetpass.project-read-basic"
    const val readProjectPermissionKey = "jetbrains.jetpass.project-read"
    const val updateProjectPermissionKey = "jetbrains.jetpass.project-update"
    const val deleteProjectPermissionKey = "jetbrains.jetpass.project-delete"

    /**
     * Roles have only read and one manage key, not separate create, update and delete keys.
     */
    const val readRolePermissionKey = "jetbrains.jetpass.role-read"
    const val manageRolePermissionKey = "jetbrains.jetpass.role-manage"

    const val createUserPermissionKey = "jetbrains.jetpass.user-create"
    const val readBasicUserPermissionKey = "jetbrains.jetpass.user-read-basic"
    const val readUserPermissionKey = "jetbrains.jetpass.user-read"
    const val updateUserPermissionKey = "jetbrains.jetpass.user-update"
    const val deleteUserPermissionKey = "jetbrains.jetpass.user-delete"
    /**
     * Self-update uses the profile prefix and camelCase, unlike the other keys.
     */
    const val updateUserSelfPermissionKey = "jetbrains.jetpass.profile-updateSelf"

    const val createGroupPermissionKey = "jetbrains.jetpass.group-create"
    const val readGroupPermissionKey = "jetbrains.jetpass.group-read"
    const val updateGroupPermissionKey = "jetbrains.jetpass.group-update"
    const val deleteGroupPermissionKey = "jetbrains.jetpass.group-delete"

    /**
     * Low-level admin keys name no entity; a separate read-only variant follows.
     */
    const val lowLevelJetPassAdminPermissionKey = "jetbrains.jetpass.low-level"
    const val readLowLevelJetPassAdminPermissionKey = "jetbrains.jetpass.low-level-read"
}
