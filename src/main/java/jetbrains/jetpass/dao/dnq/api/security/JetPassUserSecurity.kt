package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.jetpass.service.api.builtin.BuiltinPermission
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.intersect
import kotlinx.dnq.query.queryOf

/**
 * Users are read, changed and removed by the user permissions held globally; a user may always
 * read and change himself, and the basic read permission gives a partial read.
 */
class JetPassUserSecurity : JetPassCreateGlobalSecurity<XdBaseUser>() {
    override val createPermissionKey = BuiltinPermission.createUserPermissionKey
    override val readPermissionKey = BuiltinPermission.readUserPermissionKey
    override val updatePermissionKey = BuiltinPermission.updateUserPermissionKey
    override val deletePermissionKey = BuiltinPermission.deleteUserPermissionKey

    /**
     * Whether the caller may read every user, fully or (with [full] false) at least partially.
     */
    fun canReadAll(full: Boolean = false): Boolean =
        hasPermission(readPermissionKey) || !full && hasPermission(BuiltinPermission.readBasicUserPermissionKey)

    fun isSelf(xd: XdBaseUser?): Boolean = xd != null && xd == hubPrincipalManager.xdPrincipal

    override fun canRead(xd: XdBaseUser?, full: Boolean): Boolean = xd != null && (isSelf(xd) || canReadAll(full))

    override fun canUpdate(xd: XdBaseUser?): Boolean = isSelf(xd) || super.canUpdate(xd)

    /**
     * Without a global read permission the caller sees himself only.
     */
    override fun filter(unsecured: XdQuery<out XdBaseUser>): XdQuery<XdBaseUser> =
        checkPermission(unsecured) { xdPrincipal ->
            if (canReadAll()) unsecured
            else queryOf(XdBaseUser, xdPrincipal) intersect unsecured
        }
}
