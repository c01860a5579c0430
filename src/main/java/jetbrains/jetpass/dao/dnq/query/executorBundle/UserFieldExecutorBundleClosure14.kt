/*
 * Exposes the nullable lastAccessTime property of XdBaseUser as a singleton object that delegates
 * to it.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import kotlin.reflect.KMutableProperty1
import org.joda.time.DateTime

internal object UserFieldExecutorBundleClosure14 : KMutableProperty1<XdBaseUser, DateTime?> by XdBaseUser::lastAccessTime
