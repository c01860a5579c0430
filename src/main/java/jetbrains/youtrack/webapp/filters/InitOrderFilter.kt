/*
 * Blocks each request until application initialization is done. While init is not finished, it
 * marks the servlet context as started. It then runs SpringInitializer.ensureInited with an init
 * thread name, the servlet context and MDC values in place. The finally block restores all of
 * these, and the request then continues down the chain.
 */
package jetbrains.youtrack.webapp.filters

import javax.servlet.FilterChain
import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse
import jetbrains.charisma.main.YouTrackInit
import jetbrains.youtrack.gaprest.SpringInitializer
import jetbrains.youtrack.gaprest.startInitLogging
import org.apache.log4j.MDC
import webr.framework.controller.BaseApplication
import webr.framework.controller.WebLocalScope

class InitOrderFilter : FilterAdapter() {
    override fun doFilter(request: HttpServletRequest, response: HttpServletResponse, chain: FilterChain) {
        val servletContext = request.servletContext
        if (!YouTrackInit.isInitFinished(servletContext)) {
            // mark that initialization has started
            request.servletContext.setAttribute("jetbrains.youtrack.initialization.started", Any())

            val threadName = Thread.currentThread().name
            // Saved so the finally block can restore whatever servlet context the thread had
            // before.
            val oldContext = BaseApplication.getServletContext()

            try {

                startInitLogging()

                BaseApplication.setServletContext(request.servletContext)
                // Log lines written during initialization carry this thread name; the original
                // name is restored afterwards.
                Thread.currentThread().name = "init servlet"
                MDC.put(WebLocalScope.MDC_SERVLET_CONTEXT_KEY, request.servletContext)
                MDC.put("domain", request.servletContext.getInitParameter("domain"))
                // Init is not tied to a request id, so an empty value is set.
                MDC.put("requestId", "")

                // If this throws, the finally block still resets MDC, thread name and servlet
                // context, and the exception propagates without reaching the chain.
                SpringInitializer.ensureInited(request.servletContext)

            } finally {
                MDC.remove(WebLocalScope.MDC_SERVLET_CONTEXT_KEY)
                MDC.remove("domain")
                MDC.remove("requestId")
                Thread.currentThread().name = threadName
                BaseApplication.setServletContext(oldContext)
            }
        }
        chain.doFilter(request, response)
    }
}
