/*
 * Yields every user who owns at least one refresh token, mapping distinctly so a user with several
 * tokens appears once.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.oauth.XdRefreshToken
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.mapDistinct

object UserFieldExecutorBundleClosure53 : () -> XdQuery<XdBaseUser> {
    override fun invoke(): XdQuery<XdBaseUser> = XdRefreshToken.all().mapDistinct(XdRefreshToken::user)
}
