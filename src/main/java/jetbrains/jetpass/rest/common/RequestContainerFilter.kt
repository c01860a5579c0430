/*
 * Exposes the JAX-RS request context to code running on the same thread. The request filter stores
 * it in a thread-local, and the response filter removes it so the thread carries no stale context.
 */
package jetbrains.jetpass.rest.common

import javax.ws.rs.container.ContainerRequestContext
import javax.ws.rs.container.ContainerRequestFilter
import javax.ws.rs.container.ContainerResponseContext
import javax.ws.rs.container.ContainerResponseFilter
import javax.ws.rs.ext.Provider

@Provider
class RequestContainerFilter : ContainerRequestFilter, ContainerResponseFilter {

    override fun filter(context: ContainerRequestContext) {
        REQUEST_CONTEXT.set(context)
    }

    override fun filter(context: ContainerRequestContext, context1: ContainerResponseContext) {
        REQUEST_CONTEXT.remove()
    }

    companion object {

        /**
         * When no context is set, get yields null, and the declared non-null return type makes
         * this call throw.
         */
        fun getCurrentRequestContext(): ContainerRequestContext = REQUEST_CONTEXT.get()

        // request context of the request being processed on the current thread
        private val REQUEST_CONTEXT = ThreadLocal<ContainerRequestContext>()
    }
}
