/*
 * Given an email string, finds the users whose profile email contact holds exactly that address.
 * Each user appears once.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdEmailContact
import jetbrains.jetpass.userManagement.persistence.dnq.XdProfile
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.matches

object UserFieldExecutorBundleClosure29 : (String) -> XdQuery<XdBaseUser> {
    override fun invoke(it: String): XdQuery<XdBaseUser> {
        // The matches condition applies the inner equality to the linked contact entity rather
        // than to the profile itself.
        return XdProfile.all().query(
            XdProfile::email matches (XdEmailContact::email eq it)
        ).mapDistinct(XdProfile::user)
    }
}
