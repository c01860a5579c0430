/*
 * Holds the XdBaseUser lastAccessTime property reference so callers can read it from users.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser

internal val UserFieldExecutorBundleClosure5 = XdBaseUser::lastAccessTime
