/*
 * Wraps each JAX-RS call in a store session. The request filter aborts a session still open on the
 * thread, begins a new one, saves it as a request property and registers a close hook that aborts
 * it if it is left open. The response filter reads the property back: a status of 400 or above
 * reverts the session, and anything lower flushes it until no changes remain. A flush failure is
 * logged and rethrown.
 */
package jetbrains.hub.server.filter

import javax.ws.rs.container.ContainerRequestContext
import javax.ws.rs.container.ContainerRequestFilter
import javax.ws.rs.container.ContainerResponseContext
import javax.ws.rs.container.ContainerResponseFilter
import javax.ws.rs.core.Context
import javax.ws.rs.ext.Provider

import jetbrains.exodus.database.TransientStoreSession
import jetbrains.jetpass.dnq.SpringStoreContainer
import jetbrains.jetpass.rest.common.Transactional

import mu.KLogging

import org.glassfish.jersey.server.CloseableService

@Transactional
@Provider
open class TransactionalFilter(@Context val closeableService: CloseableService) : ContainerRequestFilter, ContainerResponseFilter {
    companion object : KLogging() {
        /**
         * Prefixing the key with the class name keeps it apart from other request properties.
         */
        private val SESSION_KEY =  TransactionalFilter::class.java.canonicalName + ".STORE_SESSION"
    }

    override fun filter(context: ContainerRequestContext) {
        val store = SpringStoreContainer.store
        // Abort a session still left open on this thread before starting a new one
        store.threadSession?.takeIf { it.isOpened }?.apply {
            abort()
        }
        val txn = store.beginSession()
        logger.trace { "Begin rest transaction" }
        context.setProperty(SESSION_KEY, txn)
        // Jersey runs CloseableService entries when the request finishes, so the session is
        // aborted even on paths that skip the response filter or leave the session open.
        closeableService.add {
            if (txn.isOpened) {
                logger.trace { "Abort rest transaction from fail safe wrapper" }
                txn.abort()
            }
        }
    }

    override fun filter(request: ContainerRequestContext, response: ContainerResponseContext) {
        // The property is null if the request filter did not start a session, and then nothing is
        // done.
        val session = request.getProperty(SESSION_KEY) as TransientStoreSession?
        if (session != null) {
            // For example, 404 reverts the session, while 200 or 302 goes on to flush.
            if (response.statusInfo.statusCode >= 400) {
                session.revert()
                logger.trace { "Revert rest transaction" }
            } else {
                try {
                    logger.trace { "Commit rest transaction" }
                    // Flushing repeats while hasChanges is true, rather than assuming that one
                    // flush writes everything.
                    while (session.hasChanges()) {
                        session.flush()
                    }
                } catch (e: Exception) {
                    logger.warn(e) { "Can't commit rest transaction" }
                    // The exception is rethrown so Jersey sees the failure. The close hook
                    // registered above aborts the session if it is still open.
                    throw e
                }
            }
        }
    }
}
