/*
 * Servlet filter that, for the span of each request, puts the servlet context, its domain init
 * parameter and the X-Request-Id header into the log4j MDC. It removes all three afterwards, even
 * if the chain throws.
 */
package jetbrains.youtrack.webapp.filters

import javax.servlet.Filter
import javax.servlet.FilterChain
import javax.servlet.FilterConfig
import javax.servlet.ServletRequest
import javax.servlet.ServletResponse
import javax.servlet.http.HttpServletRequest
import org.apache.log4j.MDC
import webr.framework.controller.WebLocalScope

/**
 * Provides additional data to MDC
 */
open class MdcProviderServletFilter : Filter {

    override fun init(filterConfig: FilterConfig?) {}

    override fun destroy() {}

    override fun doFilter(request: ServletRequest, response: ServletResponse, chain: FilterChain) {
        MDC.put(WebLocalScope.MDC_SERVLET_CONTEXT_KEY, request.servletContext)
        MDC.put("domain", request.servletContext.getInitParameter("domain"))
        // A non-HTTP request or a missing header yields an empty request id instead of leaving the
        // key unset.
        MDC.put("requestId", (request as? HttpServletRequest)?.getHeader("X-Request-Id") ?: "")
        try {
            chain.doFilter(request, response)
        } finally {
            MDC.remove(WebLocalScope.MDC_SERVLET_CONTEXT_KEY)
            MDC.remove("domain")
            MDC.remove("requestId")
        }
    }
}
