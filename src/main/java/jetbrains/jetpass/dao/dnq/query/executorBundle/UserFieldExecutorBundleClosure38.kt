/*
 * Builds, with no input, a query of every user owning password details whose originService is set,
 * collapsing each matching detail to its owning user.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdPasswordUserDetails
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.ne
import kotlinx.dnq.query.query

internal object UserFieldExecutorBundleClosure38 : () -> XdQuery<XdBaseUser> {
    override operator fun invoke(): XdQuery<XdBaseUser> {

        // mapDistinct keeps a user once even when several of their password details have an
        // originService.
        return XdPasswordUserDetails.all().query(XdPasswordUserDetails::originService ne null)
            .mapDistinct(XdPasswordUserDetails::user)
    }
}
