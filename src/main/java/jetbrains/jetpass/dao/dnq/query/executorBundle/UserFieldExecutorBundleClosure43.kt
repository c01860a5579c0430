/*
 * Takes no input and returns every user linked to at least one XdLoginUserDetails record, each
 * user listed once however many records they have.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdLoginUserDetails

import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.mapDistinct

internal object UserFieldExecutorBundleClosure43 : Function0<XdQuery<XdBaseUser>> {
    operator override fun invoke(): XdQuery<XdBaseUser> = XdLoginUserDetails.all().mapDistinct(XdLoginUserDetails::user)
}
