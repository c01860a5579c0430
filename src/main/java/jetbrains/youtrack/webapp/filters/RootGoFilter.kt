/*
 * Servlet filter that handles only requests for the application root and passes every other path
 * down the chain. For the root, it decodes the URI and strips the context path. Then, inside the
 * base app context and a transaction, it picks a redirect target: the login page for anonymous
 * users, or a page chosen from the user's permissions and settings. When no notifications base URL
 * is stored, it first derives one from the request and saves it. Errors while sending the redirect
 * are logged, and all but EOF-related ones become a redirect to an internal-error action.
 */
package jetbrains.youtrack.webapp.filters

import jetbrains.hub.server.filter.baseAppContext
import jetbrains.jetpass.webr.HubHostToBaseConfiguration
import java.io.EOFException
import java.nio.charset.StandardCharsets

import javax.servlet.FilterChain
import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse

import jetbrains.charisma.main.config.ConfigurationParameter
import jetbrains.charisma.main.config.ConfigurationUtil
import jetbrains.charisma.persistent.authenticationManager
import jetbrains.charisma.persistent.xdApplicationMetaData
import jetbrains.charisma.persistent.xdNotificationsConfig
import jetbrains.mps.webr.runtime.requestProcessor.ResponseFactory
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.config.ringConfig
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.security.xdLoggedInUserOrNull

import kotlinx.dnq.query.isEmpty

import mu.KLogging

import org.apache.log4j.MDC

import webr.framework.controller.BaseApplication
import webr.framework.controller.ControllerOperations
import webr.framework.controller.WebLocalScope
import webr.framework.runtime.response.ResponseAction
import webr.framework.url.UrlUtil

class RootGoFilter : FilterAdapter() {

    companion object: KLogging()

    override fun doFilter(request: HttpServletRequest, response: HttpServletResponse, chain: FilterChain) {
        var uri: String? = null
        try {
            // Any decoding exception answers 400 and ends processing without calling the rest of
            // the chain.
            uri = UrlUtil.decode(request.requestURI, StandardCharsets.UTF_8.toString())
        } catch (e: Exception) {
            response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Requested uri is malformed")
            return
        }

        if (uri != null) {
            val ctxPath = BaseApplication.getFullContextPath(request)
            // Example: with context path /youtrack, the URI /youtrack/ becomes / and /youtrack
            // becomes empty, and both count as root below.
            if (uri.startsWith(ctxPath)) {
                uri = uri.substring(ctxPath.length)
            }
        }

        if (uri.isNullOrEmpty() || uri == "/") {
            baseAppContext(request, response) {
                MDC.put(WebLocalScope.MDC_SERVLET_CONTEXT_KEY, request.servletContext)
                MDC.put("domain", request.servletContext.getInitParameter("domain"))
                executeResponseAction(response, transactional { getRootAction(request) })
            }
        } else {
            // continue with other filters in chain
            chain.doFilter(request, response)
        }
    }

    private fun getRootAction(request: HttpServletRequest): ResponseAction {
        if (xdNotificationsConfig.baseUrl == null)
            guessBaseUri(request)

        return when (val currentUser = xdLoggedInUserOrNull) {
            // Anonymous users return to the originally requested URL unless welcome-form redirect
            // is on. In that case they return to /agiles with the current query string, through
            // the gateway on hosted installs and with renew otherwise.
            null -> redirect(if (!xdApplicationMetaData.redirectToWelcomeForm) {
                authenticationManager.login.returnTo(forwardedUrl).gateway().url()
            } else {
                val returnUrl = "/agiles?" + (BaseApplication.getRequest().queryString ?: "")
                val login = authenticationManager.login.returnTo(returnUrl)
                if (ConfigurationUtil.isYoutrackHosted) login.gateway().url() else login.renew().url()
            })
            else -> redirect(BaseApplication.getFullContextPath() + "/" + when {
                xdApplicationMetaData.redirectToWelcomeForm && !currentUser.isGuest -> "agiles"
                currentUser.hasPermission(Permission.READ_PROJECT) && XdProject.all().isEmpty -> "projects/create"
                !currentUser.hasPermission(Permission.READ_ISSUE) && !currentUser.hasPermission(Permission.CREATE_ISSUE) ->
                    when {
                        currentUser.hasPermission(Permission.READ_PROJECT_BASIC) -> "projects"
                        currentUser.hasPermission(Permission.ADMIN_READ_APP) ||
                            currentUser.hasPermission(Permission.ADMIN_UPDATE_APP) -> "admin/settings"
                        else -> "dashboard"
                    }
                else -> {
                    // The configured default page may start with a slash, which is removed because
                    // a slash is already placed after the context path.
                    ConfigurationParameter.getParameter("jetbrains.youtrack.default.page",
                            if (ringConfig.hasEmbeddedHub) "dashboard" else "issues").removePrefix("/")
                }
            })
        }
    }


    private val forwardedUrl: String
        get() {
            val request = BaseApplication.getRequest()
            // A forwarded request keeps its original URI in this attribute, so that URI wins over
            // the current request URI.
            val uri = request.getAttribute("javax.servlet.forward.request_uri")
            val result = if (uri == null) StringBuffer(request.requestURI) else StringBuffer(uri as String)
            val queryString = request.queryString
            if (queryString != null) {
                // A non-empty query string is appended after "?", while a null or empty one adds
                // nothing.
                if (queryString.isNotEmpty()) {
                    result.append("?").append(queryString).toString()
                }
            }
            return result.toString()
        }

    private fun guessBaseUri(request: HttpServletRequest) {
        val url = StringBuilder(48)
        val scheme = request.scheme
        val port = request.serverPort
        url.append(scheme).append("://").append(request.serverName)
        if (port > 0 && (scheme.equals("http", ignoreCase = true) && port != 80 ||
                        scheme.equals("https", ignoreCase = true) && port != 443)) {
            url.append(':').append(port)
        }
        url.append(request.contextPath).append(request.servletPath)
        val guessedUri = url.toString()
        logger.info("Guessing base URL from request URI: $guessedUri")
        // The guess is stored as the notifications base URL, so later root requests skip guessing,
        // and is also set as the hub's default base URL.
        xdNotificationsConfig.baseUrl = guessedUri
        (ServiceLocator.getBean("hostToBaseUrlConfiguration") as HubHostToBaseConfiguration).setDefaultBaseUrl(guessedUri)
    }

    private fun executeResponseAction(response: HttpServletResponse, responseAction: ResponseAction) {
        try {
            responseAction.doAction(response)
        } catch (t: Throwable) {
            // EOF, either thrown directly or as the cause, is logged only at trace level and
            // triggers no error redirect.
            if (t is EOFException || t.cause is EOFException) {
                logger.trace("", t)
            } else {
                logger.error("", t)
                // Other failures are logged as errors and answered with a redirect to the
                // internal-error action.
                redirect(UrlUtil.getActionUrl("_InternalErrorThrow")).doAction(response)
            }
        }
    }

    private fun redirect(action: String) = ControllerOperations.getRedirectResponseAction(action)

}
