/*
 * Groups users of one auth module into the shared Email cluster by the email text of their
 * contacts. It runs only at NAME_EMAIL reliability or above.
 */
package jetbrains.jetpass.userManagement.persistence.merge.findDuplicates

import jetbrains.jetpass.dao.duplicate.user.Reliability
import jetbrains.jetpass.userManagement.persistence.dnq.XdEmailContact
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModule

class FindDuplicateAuthSettingEmailAlgorithm(xdAuthModule: XdAuthModule) :
    FindDuplicateAuthSettingAlgorithm(xdAuthModule) {
    override fun getUserDuplicateCluster(clusters: MutableMap<String, UserDuplicateCluster>) =
        EmailUserCluster.getLazy(clusters)

    override fun getKey(contact: XdEmailContact) = contact.email

    override fun supports(reliability: Reliability) = reliability >= Reliability.NAME_EMAIL
}
