/*
 * Wraps XdService::applicationName, the same property that ServiceFieldExecutorBundleClosure3
 * delegates to.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdService

import kotlin.reflect.KMutableProperty1

object ServiceFieldExecutorBundleClosure7 : KMutableProperty1<XdService, String?> by (XdService::applicationName)
