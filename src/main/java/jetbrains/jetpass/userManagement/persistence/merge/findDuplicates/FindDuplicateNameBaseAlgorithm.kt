/*
 * Collects users whose details share a login into a shared name cluster, covering only details of
 * the configured entity type that belong to one auth module. getUserDetails builds that query.
 * getTotal counts the same query, so the caller's total matches the indices that findDuplicates
 * reports. NameUserCluster.getLazy fetches or creates the cluster in the shared map, so other
 * algorithms can add into the same cluster.
 */
package jetbrains.jetpass.userManagement.persistence.merge.findDuplicates

import jetbrains.jetpass.dao.duplicate.user.Reliability
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModule
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.flatMapDistinct
import kotlinx.dnq.query.intersect
import kotlinx.dnq.query.query
import kotlinx.dnq.query.size

class FindDuplicateNameBaseAlgorithm<XD : XdBaseUserDetails>(private val authModule: XdAuthModule, entityType: XdEntityType<out XD>, private val getLogin: (XD) -> String) : FindUserDuplicatesAlgorithm {
    /**
     * The constructor accepts a subtype's entity type; all() on it yields XD so getLogin can be
     * applied to each row.
     */
    private val entityType : XdEntityType<XD> = entityType
    @Suppress("UNCHECKED_CAST")
    override fun findDuplicates(clusters: MutableMap<String, UserDuplicateCluster>, amongUsers: XdQuery<XdUser>, setLocalProgress: (Int) -> Unit) {
        val nameCluster = NameUserCluster.getLazy(clusters)
        getUserDetails(amongUsers).asSequence().forEachIndexed { index, details ->
            nameCluster.addValue(getLogin(details as XD), details.user)
            // The index is zero-based and is reported after each add, so for 5 details the last
            // value reported is 4.
            setLocalProgress(index)
        }
    }

    /**
     * Runs for SOMETHING and for any reliability that compares above it.
     */
    override fun supports(reliability: Reliability): Boolean = reliability >= Reliability.SOMETHING

    // Details of the given users that belong to this auth module
    fun getUserDetails(amongUsers: XdQuery<XdUser>) : XdQuery<XdBaseUserDetails> =
        entityType.all() intersect amongUsers.flatMapDistinct(XdUser::details) query (XdBaseUserDetails::authSetting eq authModule)

    override fun getTotal(amongUsers: XdQuery<XdUser>): Int = getUserDetails(amongUsers).size()
}
