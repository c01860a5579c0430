/*
 * Takes no input and returns each user who has at least one approved OAuth scope, with mapDistinct
 * listing a user once however many scopes they have.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.oauth.XdApprovedScope

import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.mapDistinct

internal object UserFieldExecutorBundleClosure52 : Function0<XdQuery<XdBaseUser>> {
    operator override fun invoke(): XdQuery<XdBaseUser> = XdApprovedScope.all().mapDistinct(XdApprovedScope::user)
}
