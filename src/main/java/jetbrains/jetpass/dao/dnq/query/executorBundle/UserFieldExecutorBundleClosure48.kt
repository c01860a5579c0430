/*
 * Applies the same login prefix filter as UserFieldExecutorBundleClosure47, returning users from
 * XdBaseUser.all() whose login starts with the string.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser

import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.query
import kotlinx.dnq.query.startsWith

internal object UserFieldExecutorBundleClosure48 : Function1<kotlin.String, XdQuery<XdBaseUser>> {
    operator override fun invoke(it: kotlin.String): XdQuery<XdBaseUser> = XdBaseUser.all().query(
            XdBaseUser::login startsWith it
    )
}
