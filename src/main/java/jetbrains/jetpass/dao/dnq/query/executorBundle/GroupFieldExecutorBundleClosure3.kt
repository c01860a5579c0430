/*
 * Supplies a function that maps a role to the groups holding it, starting from role assignments
 * rather than from groups.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdAssignedRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import jetbrains.jetpass.userManagement.persistence.dnq.XdRole
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.filterIsInstance
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.query

// Groups that hold the given role
internal object GroupFieldExecutorBundleClosure3 : (XdRole) -> XdQuery<XdBaseUserGroup> {
    /**
     * Holders are mapped without duplicates, so a group assigned the role twice appears once, and
     * the type filter drops any holder that is not a group.
     */
    override fun invoke(role: XdRole): XdQuery<XdBaseUserGroup> =
        XdAssignedRole.all().query(XdAssignedRole::role eq role).mapDistinct(XdAssignedRole::holder).filterIsInstance(XdBaseUserGroup)
}
