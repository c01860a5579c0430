/*
 * Finds users whose profile links to a Jabber contact marked verified, by filtering all profiles
 * on that link and mapping each match to its user.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdJabberContact
import jetbrains.jetpass.userManagement.persistence.dnq.XdProfile
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.matches
import kotlinx.dnq.query.query

/**
 * Takes no argument, and mapDistinct lists a user once even when several matching profiles point
 * to that user.
 */
internal object UserFieldExecutorBundleClosure34 : () -> XdQuery<XdBaseUser> {
    override fun invoke(): XdQuery<XdBaseUser> =
        XdProfile.all()
            .query(XdProfile::jabber.matches(XdJabberContact::verified.eq(true)))
            .mapDistinct(XdProfile::user)
}
