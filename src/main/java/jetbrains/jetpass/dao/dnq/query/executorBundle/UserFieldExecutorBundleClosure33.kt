/*
 * Finds users whose profile has any Jabber contact linked, whether verified or not.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdProfile
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.ne
import kotlinx.dnq.query.query

internal object UserFieldExecutorBundleClosure33 : () -> XdQuery<XdBaseUser> {
    /**
     * ne(null) keeps only profiles whose jabber link is set, and mapDistinct lists each owning
     * user once.
     */
    override fun invoke(): XdQuery<XdBaseUser> =
        XdProfile.all()
            .query(XdProfile::jabber.ne(null))
            .mapDistinct(XdProfile::user)
}
