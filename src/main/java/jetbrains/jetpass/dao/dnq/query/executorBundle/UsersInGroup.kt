/*
 * Builds a query of all base users whose groups link contains a given group.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.query

/**
 * Matches on each user's groups link, not on the group's transitiveUsers query that
 * UserFieldExecutorBundleClosure18 returns.
 */
internal object UsersInGroup : (XdBaseUserGroup) -> XdQuery<XdBaseUser> by {
  XdBaseUser.all().query(
    XdBaseUser::groups contains it
  )
}
