/*
 * Selects every user whose login begins with the given string, filtering XdBaseUser.all() with a
 * prefix test rather than equality.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser

import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.query
import kotlinx.dnq.query.startsWith

internal object UserFieldExecutorBundleClosure47 : Function1<kotlin.String, XdQuery<XdBaseUser>> {
    operator override fun invoke(it: kotlin.String): XdQuery<XdBaseUser> = XdBaseUser.all().query(
            XdBaseUser::login startsWith it
    )
}
