/*
 * Servlet filter that passes each request through PerformanceMonitor.request, which, when logging
 * is enabled, writes start and finish lines around the rest of the chain; init and destroy do
 * nothing.
 */
package jetbrains.hub.server.maintenance.performance

import javax.servlet.Filter
import javax.servlet.FilterChain
import javax.servlet.FilterConfig
import javax.servlet.ServletRequest
import javax.servlet.ServletResponse

class PerformanceFilter : Filter {
    override fun init(config: FilterConfig) {}

    override fun destroy() {}

    override fun doFilter(request: ServletRequest, response: ServletResponse, chain: FilterChain) {
        PerformanceMonitor.request(request, { chain.doFilter(request, response) })
    }
}
