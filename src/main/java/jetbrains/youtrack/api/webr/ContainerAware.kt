/*
 * Lets implementers run an action in a transaction scoped to their own bean container, logging any
 * failure before rethrowing it.
 */
package jetbrains.youtrack.api.webr

import jetbrains.exodus.database.TransientStoreSession
import mu.KLogging
import webr.framework.controller.BeanContainer

interface ContainerAware {

    val container: BeanContainer

    fun <T> transactionalInScope(action: (TransientStoreSession) -> T): T {
        try {
            return container.transactionalInScope(action)
        } catch (e: Throwable) {
            KLogging().logger.error("JMX operation failed", e)
            // The original throwable is not attached as a cause, so its stack trace appears only
            // in the log.
            throw Exception("${e.javaClass.name}: ${e.message}")
        }
    }
}
