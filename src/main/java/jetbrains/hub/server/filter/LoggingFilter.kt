/*
 * Puts details of each HTTP request into the SLF4J MDC and a thread-local string before the rest
 * of the filter chain runs, so log lines written while handling it carry them. The values are
 * cleared in a finally block, so a reused worker thread does not carry them into its next request.
 */
package jetbrains.hub.server.filter

import javax.servlet.FilterChain
import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse

import jetbrains.hub.server.RequestRepresentation

import org.slf4j.MDC

class LoggingFilter : FilterAdapter {
    override fun doFilter(request: HttpServletRequest, response: HttpServletResponse, chain: FilterChain) {
        // beforeRequest sits inside the try, so afterRequest still runs if parsing the request or
        // the chain throws.
        try {
            beforeRequest(request)
            chain.doFilter(request, response)
        } finally {
            afterRequest()
        }
    }

    private fun beforeRequest(request: HttpServletRequest) {
        val requestPresentation = RequestRepresentation.parseRequest(request)

        MDC.put(REMOTE_ADDR, requestPresentation.remoteAddr)
        MDC.put(CURRENT_TOKEN, requestPresentation.token)
        MDC.put(CURRENT_REQUEST, "${requestPresentation.method} ${requestPresentation.request}")
        // The user key is set only when the parsed request has a user.
        requestPresentation.user?.let { MDC.put(CURRENT_USER, it) }

        // Servlet context init parameters are optional, and an absent one adds no MDC key.
        request.servletContext.getInitParameter("domain")?.let { MDC.put(MDC_DOMAIN_KEY, it) }

        request.servletContext.getInitParameter(DETAILED_LOG_ENABLED)?.let { MDC.put(DETAILED_LOG_ENABLED, it) }

        THREAD_NAME.set(requestPresentation.toString())
    }

    private fun afterRequest() {
        THREAD_NAME.remove()
        MDC.remove(CURRENT_USER)
        MDC.remove(CURRENT_REQUEST)
        MDC.remove(CURRENT_TOKEN)
        MDC.remove(REMOTE_ADDR)
        MDC.remove(MDC_DOMAIN_KEY)
    }

    companion object {
        /**
         * A ThreadLocal gives each request thread its own copy, so concurrent requests do not
         * overwrite each other's value.
         */
        private val THREAD_NAME = ThreadLocal<String>()
        private val CURRENT_USER = "user"
        private val REMOTE_ADDR = "remoteAddr"
        private val CURRENT_REQUEST = "request"
        private val CURRENT_TOKEN = "token"
        private const val DETAILED_LOG_ENABLED = "jetbrains.hub.log.detailed.enabled"
        private const val MDC_DOMAIN_KEY = "domain"
    }
}
