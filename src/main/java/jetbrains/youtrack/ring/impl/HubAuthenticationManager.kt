/*
 * Authenticates REST logins against Hub and builds the Hub-backed login and logout redirect URLs.
 * authorize tries three sources of a Hub user id in turn: a "perm:" token, a Hub credential login,
 * and the Hub id of the user already attached to the login context. It then resolves or syncs the
 * local user while Hub notifications, workflows and event listeners are suppressed for the current
 * thread. The logout URL is built from the login builder, so both share the same "/oauth" target.
 * Every overridden entry point first runs the integration check inside a transaction.
 */
package jetbrains.youtrack.ring.impl

import com.intellij.hub.auth.OAuthException
import java.net.MalformedURLException
import java.net.URL
import jetbrains.charisma.main.securityNavigator
import jetbrains.charisma.persistent.hubUuidResolver
import jetbrains.charisma.persistent.systemApplyEventMarker
import jetbrains.youtrack.api.application.ruleEngine
import jetbrains.youtrack.authentication.BaseAuthenticationManager
import jetbrains.youtrack.authentication.IAuthenticationManager
import jetbrains.youtrack.authentication.LoginContext
import jetbrains.youtrack.core.legacy.flush
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.ring.hubUuid
import jetbrains.youtrack.ring.HubReplicatingMarker
import jetbrains.youtrack.ring.client.hubClient
import jetbrains.charisma.event.eventIssueListener
import jetbrains.youtrack.ring.sync.RingUser
import mu.KLogger
import mu.KLogging
import org.apache.http.client.utils.URIBuilder
import org.springframework.stereotype.Component
import webr.framework.controller.BaseApplication
import java.net.URISyntaxException

@Component("hubAuthenticationManager")
class HubAuthenticationManager : BaseAuthenticationManager() {

    override fun authorize(context: LoginContext): XdUser? {
        assertRingIntegrationIsEnabled()
        // Passwords with the "perm:" prefix are treated as permanent tokens and sent as a Bearer
        // header. If that lookup throws, the failure is only logged and the normal credential
        // login below is still attempted.
        if (context.password?.startsWith("perm:") == true) {
            try {
                return hubUuidResolver.resolveUserByAuthHeader("Bearer " + context.password)
            } catch (e: Exception) {
                logger.warn("Rest login attempt failed for user [${context.login}]", e)
            }
        }
        // The id is null whenever the Hub login throws or returns nothing. In that case the Hub id
        // of context.user is used instead, if there is one.
        val hubUserId = try {
            val hubUserId = hubClient.login(context)
            logLegacyRestLogin(context)
            hubUserId
        } catch (e: OAuthException) {
            val msg = "Rest login attempt failed: ${e.message}"
            // Rejected credentials are routine, so that case is logged at info; every other OAuth
            // failure is logged at warn.
            if (msg.contains("Invalid resource owner credentials")) {
                logger.info(msg)
            } else {
                logger.warn(msg)
            }
            null
        } catch (e1: Throwable) {
            logger.warn("Rest login attempt failed for user [${context.login}]", e1); null
        } ?: context.user?.hubUuid
        if (hubUserId != null) {
            // mute hub notifications, workflows and event listeners while the user is resolved
            try {
                HubReplicatingMarker.suspendRingNotificationsForThread()
                ruleEngine.addIgnoreThread()
                systemApplyEventMarker.add()
                eventIssueListener.addIgnoreThread()
                // flush runs while suppression is still active, so changes written during the
                // resolve or sync are persisted without firing workflows or listeners.
                return RingUser(hubUserId).resolveOrSyncIfMissing().also { flush() }
            } finally {
                HubReplicatingMarker.resumeRingNotificationsForThread()
                ruleEngine.removeIgnoreThread()
                systemApplyEventMarker.remove()
                eventIssueListener.removeIgnoreThread()
            }
        }
        // Reached only when neither the Hub login nor the context user supplied a Hub id.
        return null
    }

    /**
     * Records only plain login/password logins. Null passwords, "perm:" tokens and passwords
     * shaped like "AB12-CD34-EF56-GH78-IJ90" (five hyphen-separated groups of four uppercase
     * letters or digits) are skipped.
     */
    private fun logLegacyRestLogin(context: LoginContext) {
        val password = context.password
        if (password == null || password.startsWith("perm:")) return
        if (Regex("[0-9A-Z]{4}(-[0-9A-Z]{4}){4}").matches(password)) return
        var ip: String = "<unknown>"
        var userAgent = "<unknown>"
        // The client IP and User-Agent are only available during request processing; outside a
        // request, both stay "<unknown>".
        if (BaseApplication.isInsideRequestProcessing()) {
            ip = BaseApplication.getRequest().remoteAddr
            BaseApplication.getRequest().getHeader("User-Agent")?.let {
                userAgent = it
            }
        }
        legacyAuthLogger.debug("[${context.login}@$ip] Login/password REST API login by user agent $userAgent")
    }

    override fun getLogin(): IAuthenticationManager.LoginUrlBuilder {
        assertRingIntegrationIsEnabled()
        return object : BaseAuthenticationManager.LoginUrlBuilder() {
            override fun url(): String {
                try {
                    val returnUrl = if (returnTo.isNullOrEmpty()) BaseApplication.getRequest().contextPath + '/'
                        else getRelativeUrl(returnTo)
                    val builder = URIBuilder(BaseApplication.getRequest().contextPath + "/oauth")
                    builder.addParameter("state", returnUrl)
                    message?.let { builder.addParameter("message", it) }
                    // A renew request adds the "#renew" fragment to the OAuth URL.
                    if (renew) builder.setFragment("renew")
                    // Guarantees the returned URL starts with "/", so it always resolves against
                    // the server root.
                    return builder.build().toString().let { if (it.startsWith("/")) it else "/$it" }
                } catch (e: URISyntaxException) {
                    throw RuntimeException(e)
                }
            }
        }
    }

    override fun getLogout(): IAuthenticationManager.LogoutUrlBuilder {
        assertRingIntegrationIsEnabled()
        return object : BaseAuthenticationManager.LogoutUrlBuilder() {
            override fun url(): String {
                // Logout always produces a renewing login URL. It returns to afterLoginUrl when
                // one is set, otherwise to the default root.
                val afterLoginUrl = securityNavigator.afterLoginUrl
                return if (afterLoginUrl == null) {
                    login.renew().url()
                } else {
                    login.renew().returnTo(afterLoginUrl).url()
                }
            }
        }
    }

    /**
     * Null or already-relative input is returned unchanged. Absolute URLs keep only the path and
     * any non-empty query, dropping scheme, host, port and fragment. Malformed URLs are rethrown
     * as RuntimeException.
     */
    fun getRelativeUrl(absoluteUrl: String?): String? {
        if (absoluteUrl == null || absoluteUrl.startsWith("/")) return absoluteUrl
        val url = try { URL(absoluteUrl) } catch (e: MalformedURLException) { throw RuntimeException(e) }
        val query = url.query
        return if (!query.isNullOrEmpty()) url.path + "?" + query else url.path
    }

    private fun assertRingIntegrationIsEnabled() {
        transactional(HubAuthenticationManagerAssertRingIntegrationIsEnabledClosure)
    }

    companion object : KLogging() {
        /**
         * A separately named logger, so legacy login/password REST usage can be enabled at debug
         * level on its own.
         */
        val legacyAuthLogger: KLogger = logger("jetbrains.youtrack.auth.legacy")
    }
}
