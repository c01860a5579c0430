/*
 * Adapts the generic servlet Filter to HTTP. The init and destroy methods default to doing
 * nothing. The generic doFilter casts both arguments and passes them to the abstract HTTP
 * overload, which implementers write.
 */
package jetbrains.hub.server.filter

import javax.servlet.Filter
import javax.servlet.FilterChain
import javax.servlet.FilterConfig
import javax.servlet.ServletRequest
import javax.servlet.ServletResponse
import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse

interface FilterAdapter : Filter {
    override fun init(filterConfig: FilterConfig) {
    }

    override fun destroy() {
    }

    /**
     * A non-HTTP request or response makes the cast throw ClassCastException before the overload
     * runs.
     */
    override fun doFilter(request: ServletRequest, response: ServletResponse, chain: FilterChain) {
        doFilter(request as HttpServletRequest, response as HttpServletResponse, chain)
    }

    fun doFilter(request: HttpServletRequest, response: HttpServletResponse, chain: FilterChain)
}
