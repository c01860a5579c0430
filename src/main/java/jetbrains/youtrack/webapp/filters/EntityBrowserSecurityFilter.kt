/*
 * Servlet filter that gates every request whose path info starts with /api. Outside hosted mode,
 * it resolves the caller from the Authorization header, falling back to the logged-in user. Access
 * is granted only if that user holds ADMIN_READ_APP, and an access-log line is written. Allowed
 * requests get the current local bean container stored as a request attribute before the chain
 * continues. Denied requests get 403.
 */
package jetbrains.youtrack.webapp.filters

import jetbrains.hub.server.filter.baseAppContext
import com.intellij.hub.auth.OAuthException
import javax.servlet.FilterChain
import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse
import jetbrains.charisma.main.config.ConfigurationUtil
import jetbrains.charisma.persistent.hubUuidResolver
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.security.xdLoggedInUserOrNull
import mu.KLogging
import mu.NamedKLogging
import org.slf4j.MDC
import webr.framework.controller.BaseApplication
import webr.framework.controller.WebLocalScope

open class EntityBrowserSecurityFilter : FilterAdapter() {
    companion object : KLogging() {
        /**
         * Request attribute name under which the local bean container is exposed to downstream
         * code.
         */
        const val LOCAL_BEAN_CONTAINER = "localScope.beanContainer"
        /**
         * Separate logger named "access", so entity-browser access lines can be routed apart from
         * ordinary logs.
         */
        val accessLog = NamedKLogging("access")
    }

    override fun doFilter(request: HttpServletRequest, response: HttpServletResponse, chain: FilterChain) {
        val isApiCall = request.pathInfo?.startsWith("/api") ?: false
        // Non-API paths start allowed. API paths start denied, and only the permission check below
        // can allow them, so a committed response or hosted mode leaves them at 403.
        var hasAccess = !isApiCall
        if (!response.isCommitted && isApiCall && !ConfigurationUtil.isYoutrackHosted()) {
            val authHeaderValue = request.getHeader("Authorization")
            var user: XdUser? = null

            baseAppContext(request, response) {
                transactional {
                    // An invalid Hub token is logged and yields null, so the elvis falls back to
                    // the session's logged-in user.
                    user = try {
                        hubUuidResolver.resolveUserByAuthHeader(authHeaderValue)
                    } catch (ex: OAuthException) {
                        logger.warn("Got invalid Hub token. Error: ${ex.oAuthError.developerMessage}")
                        null
                    } ?: xdLoggedInUserOrNull

                    user?.let {
                        MDC.put("username", "${it.login}@${BaseApplication.getRequest()?.remoteAddr}")
                        hasAccess = it.hasPermission(Permission.ADMIN_READ_APP)
                        val params = request.queryString?.let { "?$it" } ?: ""
                        // The logged prefix mirrors the outcome, e.g. "403 GET Entity browser:
                        // /api/x?a=1" for a user without the permission.
                        val prefix = if (hasAccess) "200" else "403"
                        accessLog.logger.info("$prefix ${request.method} Entity browser: ${request.pathInfo}$params")
                    }
                }
            }
        }

        if (hasAccess) {
            baseAppContext(request, response) {
                // Captured inside the app context so the container is readable from the request
                // after that context ends.
                request.setAttribute(LOCAL_BEAN_CONTAINER, WebLocalScope.getContainerDontCreate())
            }
            chain.doFilter(request, response)
            MDC.remove("username")
        } else {
            // Only the status is set; the chain is not continued, so nothing downstream runs.
            response.status = HttpServletResponse.SC_FORBIDDEN
        }
    }
}
