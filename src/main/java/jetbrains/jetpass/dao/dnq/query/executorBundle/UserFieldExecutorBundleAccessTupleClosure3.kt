/*
 * Turns a query of assigned roles into a query of the users related to those roles, exposed as a
 * single shared function object.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdAssignedRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import kotlinx.dnq.query.XdQuery

object UserFieldExecutorBundleAccessTupleClosure3 : (XdQuery<XdAssignedRole>) -> XdQuery<XdBaseUser> {
    override fun invoke(roles: XdQuery<XdAssignedRole>): XdQuery<XdBaseUser> =
            roles.toRelatedUsers()
}
