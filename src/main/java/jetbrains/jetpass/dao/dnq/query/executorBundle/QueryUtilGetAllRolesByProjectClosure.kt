/*
 * A filter predicate that accepts a permission only when its global flag is true.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdPermission

internal object QueryUtilGetAllRolesByProjectClosure : (XdPermission) -> Boolean {
    override fun invoke(permission: XdPermission): Boolean = permission.global
}
