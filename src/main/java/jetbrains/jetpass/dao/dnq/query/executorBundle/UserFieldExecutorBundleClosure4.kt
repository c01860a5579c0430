/*
 * Holds the XdBaseUser created property reference as a reusable function value.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser

internal val UserFieldExecutorBundleClosure4 = XdBaseUser::created
