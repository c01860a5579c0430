/*
 * Exposes the base user's allRoles property as a reusable read-only property reference.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import kotlin.reflect.KProperty1
import kotlinx.dnq.query.XdQuery

/**
 * The star projection leaves the role query's element type unknown to callers.
 */
internal object UserFieldExecutorBundleClosure17 : KProperty1<XdBaseUser, XdQuery<*>> by XdBaseUser::allRoles
