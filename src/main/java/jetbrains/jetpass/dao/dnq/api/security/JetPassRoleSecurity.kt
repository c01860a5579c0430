package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.jetpass.userManagement.persistence.dnq.XdRole

/**
 * Roles are global: each operation needs its role permission held globally.
 */
class JetPassRoleSecurity : JetPassCreateGlobalSecurity<XdRole>() {
    override val createPermissionKey = "jetbrains.jetpass.role-create"
    override val readPermissionKey = "jetbrains.jetpass.role-read"
    override val updatePermissionKey = "jetbrains.jetpass.role-update"
    override val deletePermissionKey = "jetbrains.jetpass.role-delete"

    fun canReadAll(): Boolean = hasPermission(readPermissionKey)
}
