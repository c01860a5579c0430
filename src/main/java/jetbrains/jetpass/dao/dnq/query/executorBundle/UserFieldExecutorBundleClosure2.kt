/*
 * Exposes the base user's login as a mutable property reference.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import kotlin.reflect.KMutableProperty1

/**
 * Callers can both read and assign a user's login through this object.
 */
internal object UserFieldExecutorBundleClosure2 : KMutableProperty1<XdBaseUser, String> by XdBaseUser::login
