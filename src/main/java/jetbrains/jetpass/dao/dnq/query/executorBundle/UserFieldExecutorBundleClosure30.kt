/*
 * Lists the users whose profile has an email contact linked, each user once. Profiles with no
 * email link fail the ne null test.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdProfile
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.ne
import kotlinx.dnq.query.query

object UserFieldExecutorBundleClosure30 : () -> XdQuery<XdBaseUser> {
    override fun invoke(): XdQuery<XdBaseUser> =
        XdProfile.all().query(XdProfile::email ne null).mapDistinct(XdProfile::user)
}
