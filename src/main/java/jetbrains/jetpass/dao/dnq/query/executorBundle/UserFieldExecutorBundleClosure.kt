/*
 * Exposes the login property of XdBaseUser as a singleton object, delegating every property
 * operation to it.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import kotlin.reflect.KMutableProperty1

internal object UserFieldExecutorBundleClosure : KMutableProperty1<XdBaseUser, String> by XdBaseUser::login
