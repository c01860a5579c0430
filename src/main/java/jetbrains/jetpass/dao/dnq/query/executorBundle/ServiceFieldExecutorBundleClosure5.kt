/*
 * Wraps the non-null key field of XdService as a mutable property object.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdService

import kotlin.reflect.KMutableProperty1

object ServiceFieldExecutorBundleClosure5 : KMutableProperty1<XdService, String> by (XdService::key)
