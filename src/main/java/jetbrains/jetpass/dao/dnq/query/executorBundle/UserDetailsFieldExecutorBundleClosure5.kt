/*
 * Returns, with no input, the distinct details entities of every e-mail contact whose value read
 * through UserDetailsFieldExecutorBundleClosure5x1 is not null.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.XdEmailContact
import kotlin.reflect.KProperty1
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.ne
import kotlinx.dnq.query.query

/**
 * Distinct user details of all e-mail contacts whose link is set.
 */
internal object UserDetailsFieldExecutorBundleClosure5 : () -> XdQuery<XdBaseUserDetails> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): XdQuery<XdBaseUserDetails> {
        // The cast lets that reference act as an XdEmailContact link in the ne null filter.
        // mapDistinct then merges contacts that share one details entity, so three such contacts
        // pointing to two details entities give two results.
        return XdEmailContact.all()
                .query((UserDetailsFieldExecutorBundleClosure5x1 as KProperty1<XdEmailContact, XdEntity?>) ne null)
                .mapDistinct(XdEmailContact::details)
    }
}
