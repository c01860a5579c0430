package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.jetpass.service.api.builtin.BuiltinPermission
import jetbrains.jetpass.userManagement.persistence.dnq.XdRole

/**
 * Roles are global: reading needs the role read permission held globally, every change the one
 * role manage permission (which replaced role-create, role-update and role-delete).
 */
class JetPassRoleSecurity : JetPassCreateGlobalSecurity<XdRole>() {
    override val createPermissionKey = BuiltinPermission.manageRolePermissionKey
    override val readPermissionKey = BuiltinPermission.readRolePermissionKey
    override val updatePermissionKey = BuiltinPermission.manageRolePermissionKey
    override val deletePermissionKey = BuiltinPermission.manageRolePermissionKey

    fun canReadAll(): Boolean = hasPermission(readPermissionKey)
}
