/*
 * Wraps XdService::trusted as a property object, whose stored name
 * ServiceFieldExecutorBundleClosure33 filters on.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdService

import kotlin.reflect.KMutableProperty1

object ServiceFieldExecutorBundleClosure33x1 : KMutableProperty1<XdService, Boolean> by (XdService::trusted)
