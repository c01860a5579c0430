/*
 * Returns, with no input, the distinct details entities linked from any jabber contact, and skips
 * contacts whose details link is null.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.XdJabberContact
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.ne
import kotlinx.dnq.query.query

/**
 * Distinct user details of all jabber contacts.
 */
internal object UserDetailsFieldExecutorBundleClosure7 : () -> XdQuery<XdBaseUserDetails> {
    override fun invoke(): XdQuery<XdBaseUserDetails> {
        // This has no jabber filter, unlike the value-taking variant. Four contacts spread over
        // two details entities yield two results.
        return XdJabberContact.all()
                .query(XdJabberContact::details ne null)
                .mapDistinct(XdJabberContact::details)
    }
}
