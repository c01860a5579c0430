/*
 * Wraps the nullable applicationName field of XdService as a mutable property object delegating to
 * it.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdService

import kotlin.reflect.KMutableProperty1

object ServiceFieldExecutorBundleClosure3 : KMutableProperty1<XdService, String?> by (XdService::applicationName)
