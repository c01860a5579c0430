/*
 * Given a jabber id, finds the jabber contacts whose jabber equals it exactly and whose details
 * link is set, then returns the distinct details entities they point to.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.XdJabberContact
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.and
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.ne
import kotlinx.dnq.query.query

/**
 * Distinct user details of the jabber contacts with the given jabber id.
 */
internal object UserDetailsFieldExecutorBundleClosure6 : (String) -> XdQuery<XdBaseUserDetails> {
    override fun invoke(value: String): XdQuery<XdBaseUserDetails> {
        // Both conditions sit in one and-filter, so contacts without details drop out before
        // mapping. Two matching contacts with the same details yield one result.
        return XdJabberContact.all()
                .query((XdJabberContact::jabber eq value) and (XdJabberContact::details ne null))
                .mapDistinct(XdJabberContact::details)
    }
}
