/*
 * Groups users of one auth module into the shared name cluster by contact user name. It runs at
 * SOMETHING reliability or above.
 */
package jetbrains.jetpass.userManagement.persistence.merge.findDuplicates

import jetbrains.jetpass.dao.duplicate.user.Reliability
import jetbrains.jetpass.userManagement.persistence.dnq.XdEmailContact
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModule

class FindDuplicateAuthSettingEmailUsernameAlgorithm(xdAuthModule: XdAuthModule) :
    FindDuplicateAuthSettingAlgorithm(xdAuthModule) {
    override fun getUserDuplicateCluster(clusters: MutableMap<String, UserDuplicateCluster>) =
        NameUserCluster.getLazy(clusters)

    override fun getKey(contact: XdEmailContact) = contact.userName ?: contact.email

    override fun supports(reliability: Reliability) = reliability >= Reliability.SOMETHING
}
