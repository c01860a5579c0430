/*
 * Holds the XdBaseUser sshPublicKeys property reference, usable as a user-to-keys function.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser

internal val UserFieldExecutorBundleClosure45 = XdBaseUser::sshPublicKeys
