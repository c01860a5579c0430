/*
 * Holds the XdBaseUser licenses property reference, usable as a user-to-licenses function.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser

internal val UserFieldExecutorBundleClosure49 = XdBaseUser::licenses
