/*
 * Supplies a query over all guest users, typed as a query of base users.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdGuestUser
import kotlinx.dnq.query.XdQuery

/**
 * Each call builds a new query; no result is cached between calls.
 */
internal object UserFieldExecutorBundleClosure22 : () -> XdQuery<XdBaseUser> by { XdGuestUser.all() }
