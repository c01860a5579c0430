/*
 * Singleton property that forwards all reads and writes to XdService::applicationName.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdService

import kotlin.reflect.KMutableProperty1

internal object ServiceFieldExecutorBundleClosure8 : KMutableProperty1<XdService, String?> by XdService::applicationName
