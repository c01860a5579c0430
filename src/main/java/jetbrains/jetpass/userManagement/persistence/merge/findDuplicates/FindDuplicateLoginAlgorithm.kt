/*
 * Groups every given user by the login returned from LoginUtils.cutLoginCounter. It fills the same
 * name cluster as the auth-setting user-name algorithm and runs at SOMETHING reliability or above.
 */
package jetbrains.jetpass.userManagement.persistence.merge.findDuplicates

import jetbrains.jetpass.dao.duplicate.user.Reliability
import jetbrains.jetpass.pojo.api.authority.profile.LoginUtils
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.size

class FindDuplicateLoginAlgorithm : FindUserDuplicatesAlgorithm {

    override fun findDuplicates(
        clusters: MutableMap<String, UserDuplicateCluster>,
        amongUsers: XdQuery<XdUser>,
        setLocalProgress: (Int) -> Unit
    ) {
        val cluster = NameUserCluster.getLazy(clusters)
        amongUsers.asSequence().forEachIndexed { i, user ->
            val login = LoginUtils.cutLoginCounter(user.login)
            cluster.addValue(login, user)
            // Progress is the zero-based position within amongUsers, whose size is what getTotal
            // reports.
            setLocalProgress(i)
        }
    }

    override fun getTotal(amongUsers: XdQuery<XdUser>) = amongUsers.size()

    override fun supports(reliability: Reliability) = reliability >= Reliability.SOMETHING

}
