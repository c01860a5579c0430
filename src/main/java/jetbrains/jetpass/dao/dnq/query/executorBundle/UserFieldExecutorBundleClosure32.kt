/*
 * Finds users whose profile links to a Jabber contact with exactly the given Jabber value, by
 * filtering profiles on the linked contact and mapping each match to its user.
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

internal object UserFieldExecutorBundleClosure32 : (String) -> XdQuery<XdBaseUser> {
    /**
     * The value is compared with eq, so a value that no contact holds yields an empty query, not
     * an error.
     */
    override fun invoke(jabber: String): XdQuery<XdBaseUser> =
        XdProfile.all()
            .query(XdProfile::jabber.matches(XdJabberContact::jabber.eq(jabber)))
            .mapDistinct(XdProfile::user)
}
