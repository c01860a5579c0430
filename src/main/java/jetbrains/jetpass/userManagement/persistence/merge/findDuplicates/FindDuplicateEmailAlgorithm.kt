/*
 * Template for email-based duplicate search. Subclasses choose the contacts, the key taken from
 * each one and the cluster. findDuplicates adds each contact's user under that key, and getTotal
 * counts the same contact query.
 */
package jetbrains.jetpass.userManagement.persistence.merge.findDuplicates

import jetbrains.jetpass.userManagement.persistence.dnq.XdEmailContact
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.filterIsInstance
import kotlinx.dnq.query.size

abstract class FindDuplicateEmailAlgorithm : FindUserDuplicatesAlgorithm {

    override fun findDuplicates(
        clusters: MutableMap<String, UserDuplicateCluster>,
        amongUsers: XdQuery<XdUser>,
        setLocalProgress: (Int) -> Unit
    ) {
        val cluster = getUserDuplicateCluster(clusters)
        getEmails(amongUsers).filterIsInstance(XdEmailContact).asSequence().forEachIndexed { i, email ->
            cluster.addValue(getKey(email), email.user)
            // The index is zero-based, so three contacts report 0, 1 and 2 against a total of 3.
            setLocalProgress(i)
        }
    }

    protected abstract fun getUserDuplicateCluster(clusters: MutableMap<String, UserDuplicateCluster>): UserDuplicateCluster
    protected abstract fun getKey(contact: XdEmailContact): String
    protected abstract fun getEmails(amongUsers: XdQuery<XdUser>): XdQuery<XdEmailContact>

    override fun getTotal(amongUsers: XdQuery<XdUser>) = getEmails(amongUsers).size()

}
