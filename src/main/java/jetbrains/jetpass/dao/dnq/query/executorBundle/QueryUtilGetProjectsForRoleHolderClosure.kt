/*
 * A filter predicate over permissions that returns the permission's global flag unchanged.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdPermission

internal object QueryUtilGetProjectsForRoleHolderClosure : (XdPermission) -> Boolean {
    override fun invoke(permission: XdPermission): Boolean = permission.global
}
