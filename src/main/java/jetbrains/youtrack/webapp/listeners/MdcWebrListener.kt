/*
 * Fills the log4j MDC with servlet context, domain, request id and user for servlet init, each
 * request and servlet destroy, so log lines written meanwhile carry that context. Each begin hook
 * puts keys and its paired end hook removes them. The framework must therefore call them in pairs
 * on the same thread, or values leak into later log lines.
 */
package jetbrains.youtrack.webapp.listeners

import javax.servlet.GenericServlet
import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse

import jetbrains.xodus.lang.get
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.security.loggedInUserOrNull

import org.apache.log4j.MDC

import webr.framework.controller.ServletListener
import webr.framework.controller.WebLocalScope

class MdcWebrListener : ServletListener {
    override fun beforeServletInit(servlet: GenericServlet) {
        MDC.put(WebLocalScope.MDC_SERVLET_CONTEXT_KEY, servlet.servletContext)
        MDC.put("domain", servlet.servletContext.getInitParameter("domain"))
        // Init and destroy have no request, so the request id is an empty string.
        MDC.put("requestId", "")
    }

    override fun afterServletInit() {
        MDC.remove(WebLocalScope.MDC_SERVLET_CONTEXT_KEY)
        MDC.remove("domain")
        MDC.remove("requestId")
    }

    override fun startRequestProcessing(request: HttpServletRequest, response: HttpServletResponse, servlet: GenericServlet) {
        MDC.put(WebLocalScope.MDC_SERVLET_CONTEXT_KEY, servlet.servletContext)
        MDC.put("domain", servlet.servletContext.getInitParameter("domain"))
        // A missing X-Request-Id header gives an empty id rather than null.
        MDC.put("requestId", request.getHeader("X-Request-Id") ?: "")
        transactional({
            MDC.put("username", "${loggedInUserOrNull?.get("login") ?: "internal"}" + "@" + request.remoteAddr)
        })
    }

    override fun finishRequestProcessing() {
        MDC.remove(WebLocalScope.MDC_SERVLET_CONTEXT_KEY)
        MDC.remove("domain")
        // username is removed only here, since only request processing sets it.
        MDC.remove("username")
        MDC.remove("requestId")
    }

    override fun beforeServletDestroy(servlet: GenericServlet) {
        MDC.put(WebLocalScope.MDC_SERVLET_CONTEXT_KEY, servlet.servletContext)
        MDC.put("domain", servlet.servletContext.getInitParameter("domain"))
        MDC.put("requestId", "")
    }

    override fun afterServleDestroy() {
        MDC.remove(WebLocalScope.MDC_SERVLET_CONTEXT_KEY)
        MDC.remove("domain")
        MDC.remove("requestId")
    }
}
