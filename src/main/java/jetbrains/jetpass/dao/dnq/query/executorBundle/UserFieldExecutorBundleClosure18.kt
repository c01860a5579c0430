/*
 * Maps a user group to its transitiveUsers query, packaged as a reusable function object.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import kotlinx.dnq.query.XdQuery

/**
 * Delegates the function type to the lambda, so the object can be passed anywhere a group-to-users
 * function is expected.
 */
internal object UserFieldExecutorBundleClosure18 : (XdBaseUserGroup) -> XdQuery<XdBaseUser> by { group -> group.transitiveUsers }
