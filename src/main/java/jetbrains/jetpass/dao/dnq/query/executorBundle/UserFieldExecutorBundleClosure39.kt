/*
 * Maps a login string to a query of the users whose login details hold exactly that login, each
 * user listed once.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdLoginUserDetails
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.query

internal object UserFieldExecutorBundleClosure39 : (String) -> XdQuery<XdBaseUser> {
    override operator fun invoke(it: String): XdQuery<XdBaseUser> {

        // A login with no matching details gives an empty query, never null.
        return XdLoginUserDetails.all().query(XdLoginUserDetails::login eq it)
            .mapDistinct(XdLoginUserDetails::user)
    }

}
