/*
 * Exposes the base user's groups link as a read-only property reference.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import kotlin.reflect.KProperty1
import kotlinx.dnq.query.XdMutableQuery

/**
 * The reference itself cannot reassign groups, but the returned mutable query still lets callers
 * add or remove group links.
 */
internal object UserFieldExecutorBundleClosure21 : KProperty1<XdBaseUser, XdMutableQuery<XdBaseUserGroup>> by XdBaseUser::groups
