/*
 * Maps a login string to a query of the users whose login details match it exactly, the same
 * lookup as UserFieldExecutorBundleClosure39.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdLoginUserDetails
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.query

internal object UserFieldExecutorBundleClosure40 : (String) -> XdQuery<XdBaseUser> {
    override operator fun invoke(it: String): XdQuery<XdBaseUser> {

        // The equality filter runs first, then mapDistinct turns details into users and drops
        // repeats.
        return XdLoginUserDetails.all()
                .query(XdLoginUserDetails::login eq it).mapDistinct(XdLoginUserDetails::user)
    }

}
