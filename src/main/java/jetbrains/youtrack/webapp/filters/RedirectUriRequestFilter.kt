/*
 * Servlet filter that registers redirect URIs before passing each request down the chain. When
 * Ring is enabled, it registers the request's own base URI and any configured notifications base
 * URL. A volatile flag stops further registration after one pass with Ring enabled, unless the
 * autoregister system property asks for it on every request.
 */
package jetbrains.youtrack.webapp.filters

import javax.servlet.FilterChain
import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse

import jetbrains.charisma.persistent.xdNotificationsConfig
import jetbrains.youtrack.config.ringConfig
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.ring.rest.redirectUriRegistry

class RedirectUriRequestFilter: FilterAdapter() {
    private val autoAddRedirectURI = java.lang.Boolean.getBoolean("jetbrains.youtrack.redirectURI.autoregister")

    @Volatile
    private var oneTimeRegistration = false

    override fun doFilter(request: HttpServletRequest, response: HttpServletResponse, chain: FilterChain) {
        // auto-register own base URI in OAuth authentication service
        if (autoAddRedirectURI || !oneTimeRegistration) {
            transactional {
                if (ringConfig.isEnabled) {
                    redirectUriRegistry.ensureRedirectUriExists(request)
                    xdNotificationsConfig.baseUrl?.apply {
                        redirectUriRegistry.ensureRedirectUriExists(this)
                    }
                    // Set only in the enabled branch, so requests handled while Ring is disabled
                    // keep retrying registration.
                    oneTimeRegistration = true
                }
            }
        }
        chain.doFilter(request, response)
    }
}
