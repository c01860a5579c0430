/*
 * Tags log output for each request with the caller's login and remote address under the MDC
 * username key. The key is removed once the chain finishes. At filter init, java.util.logging is
 * routed through SLF4J.
 */
package jetbrains.youtrack.webapp.filters

import javax.servlet.FilterChain
import javax.servlet.FilterConfig
import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse
import jetbrains.charisma.main.YouTrackInit
import jetbrains.xodus.lang.get
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.security.loggedInUserOrNull
import org.apache.log4j.MDC
import org.slf4j.bridge.SLF4JBridgeHandler
import webr.framework.controller.WebLocalScope

class LoggingServletRequestFilter : FilterAdapter() {
    override fun init(filterConfig: FilterConfig) {
        // Removing existing root handlers first keeps java.util.logging records from being printed
        // twice, once by the old handler and once through the bridge.
        SLF4JBridgeHandler.removeHandlersForRootLogger()
        SLF4JBridgeHandler.install()
    }

    override fun doFilter(request: HttpServletRequest, response: HttpServletResponse, chain: FilterChain) {

        // Before init finishes, or without a local container, no username is set.
        if (YouTrackInit.isInitFinished() && WebLocalScope.getContainerDontCreate() != null) {
            transactional {
                val user = loggedInUserOrNull
                // An anonymous request or a user with no login value is logged as
                // "internal@<remote address>".
                val login = if (user == null) "internal" else user["login"] ?: "internal"
                MDC.put("username", "$login@${request.remoteAddr}")
            }
        }

        try {
            chain.doFilter(request, response)
        } finally {
            MDC.remove("username")
        }
    }
}
