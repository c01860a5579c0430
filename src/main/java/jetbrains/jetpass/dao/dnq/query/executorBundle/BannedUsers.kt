/*
 * Defines a zero-argument query supplier that selects every base user whose banned flag is true.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query

/**
 * Delegates the function type to the lambda, so each invocation builds a fresh query.
 */
internal object BannedUsers : () -> XdQuery<XdBaseUser> by {
  XdBaseUser.all().query(XdBaseUser::banned eq true)
}
