/*
 * Yields every user who owns at least one permanent token, mapping distinctly so a user with
 * several tokens appears once.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.oauth.XdPermanentToken
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.mapDistinct

object UserFieldExecutorBundleClosure54 : () -> XdQuery<XdBaseUser> {
    override fun invoke(): XdQuery<XdBaseUser> = XdPermanentToken.all().mapDistinct(XdPermanentToken::user)
}
