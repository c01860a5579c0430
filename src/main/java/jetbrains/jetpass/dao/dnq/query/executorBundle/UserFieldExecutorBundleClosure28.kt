/*
 * Holds the property reference for a user's details, usable as a function.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdUser

val UserFieldExecutorBundleClosure28 = XdUser::details
