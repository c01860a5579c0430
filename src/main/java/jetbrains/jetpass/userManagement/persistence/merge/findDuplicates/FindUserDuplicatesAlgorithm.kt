/*
 * The contract for one duplicate-user search strategy: supports filters by reliability, getTotal
 * sets the progress range, and findDuplicates adds users to the shared cluster map.
 */
package jetbrains.jetpass.userManagement.persistence.merge.findDuplicates

import jetbrains.jetpass.dao.duplicate.user.Reliability
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import kotlinx.dnq.query.XdQuery

interface FindUserDuplicatesAlgorithm {
    fun supports(reliability: Reliability) : Boolean
    fun findDuplicates(clusters: MutableMap<String, UserDuplicateCluster>, amongUsers: XdQuery<XdUser>, setLocalProgress: (Int) -> Unit)
    fun getTotal(amongUsers: XdQuery<XdUser>): Int
}
