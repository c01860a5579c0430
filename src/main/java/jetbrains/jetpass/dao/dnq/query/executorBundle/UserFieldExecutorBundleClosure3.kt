/*
 * Holds the property reference for a user's visible name, usable as a function.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser

val UserFieldExecutorBundleClosure3 = XdBaseUser::visibleName
