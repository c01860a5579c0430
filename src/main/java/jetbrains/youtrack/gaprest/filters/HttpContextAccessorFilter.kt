/*
 * Servlet filter that stores the current HTTP request in the thread-local _request for the
 * duration of the downstream chain, so gapRequest can read it without injection.
 */
package jetbrains.youtrack.gaprest.filters

import javax.servlet.Filter
import javax.servlet.FilterChain
import javax.servlet.FilterConfig
import javax.servlet.ServletRequest
import javax.servlet.ServletResponse
import javax.servlet.http.HttpServletRequest

class HttpContextAccessorFilter : Filter {
    override fun destroy() {}

    override fun doFilter(request: ServletRequest, response: ServletResponse, chain: FilterChain) {
        if (request is HttpServletRequest) _request.set(request)
        try {
            chain.doFilter(request, response)
        } finally {
            // Clearing in finally stops a reused thread from keeping the previous request, even
            // when the chain throws.
            _request.set(null)
        }
    }

    override fun init(filterConfig: FilterConfig?) {}
}
