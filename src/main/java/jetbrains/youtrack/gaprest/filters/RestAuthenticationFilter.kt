package jetbrains.youtrack.gaprest.filters

import com.intellij.hub.auth.OAuthException
import javax.annotation.Priority
import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse
import javax.ws.rs.NotAuthorizedException
import javax.ws.rs.Priorities
import javax.ws.rs.container.ContainerRequestContext
import javax.ws.rs.container.ContainerRequestFilter
import javax.ws.rs.container.PreMatching
import javax.ws.rs.container.ResourceInfo
import javax.ws.rs.core.Context
import javax.ws.rs.core.HttpHeaders
import javax.ws.rs.ext.Provider
import jetbrains.charisma.persistent.hubUuidResolver
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.principalManager
import jetbrains.youtrack.core.security.security
import jetbrains.youtrack.core.security.xdLoggedInUserOrNull
import mu.KLogging
import org.springframework.stereotype.Component
import webr.framework.controller.BaseApplication

/**
 * Sets the user of an /api request before its resource is matched, as the sub-resource locators already read the
 * store as that user: the user of the Hub token in the Authorization header, else the user logged in to the session,
 * else the guest unless banned. The user is this thread's temporary principal, and the request is bound to
 * BaseApplication, as the resources read it there, until the request leaves the thread ([leave]), so the response is
 * written as that user too. Runs in the store session that TransactionalResourceFilter opens. With no user, [Required]
 * answers 401 once the resource is matched, unless its class or method is marked [AuthIgnored].
 */
@Component
@Provider
@PreMatching
@Priority(Priorities.AUTHENTICATION)
class RestAuthenticationFilter : ContainerRequestFilter {
    @Context
    lateinit var request: HttpServletRequest

    @Context
    lateinit var response: HttpServletResponse

    override fun filter(requestContext: ContainerRequestContext) {
        BaseApplication.setRequest(request)
        BaseApplication.setResponse(response)
        val user = userOfHeader(requestContext.getHeaderString(HttpHeaders.AUTHORIZATION))
                ?: xdLoggedInUserOrNull
                ?: security.guest.takeUnless { it.banned }
                ?: return
        val manager = principalManager
        manager.setTemporaryServerPrincipal(user.entity)
        request.setAttribute(PRINCIPAL_SET, true)
    }

    /**
     * After matching: a request that no user was set for answers 401, unless its resource is marked [AuthIgnored].
     */
    @Component
    @Provider
    @Priority(Priorities.AUTHENTICATION)
    class Required : ContainerRequestFilter {
        @Context
        lateinit var resourceInfo: ResourceInfo

        override fun filter(requestContext: ContainerRequestContext) {
            if (principalManager.principal == null && !isAuthIgnored()) throw NotAuthorizedException("No user is logged in", "Bearer")
        }

        private fun isAuthIgnored(): Boolean =
                resourceInfo.resourceClass?.isAnnotationPresent(AuthIgnored::class.java) == true ||
                        resourceInfo.resourceMethod?.isAnnotationPresent(AuthIgnored::class.java) == true
    }

    /**
     * An invalid Hub token only logs a warning, and the request goes on as if it had none.
     */
    private fun userOfHeader(header: String?): XdUser? = try {
        hubUuidResolver.resolveUserByAuthHeader(header)
    } catch (ex: OAuthException) {
        logger.warn("Got invalid Hub token. Error: ${ex.oAuthError.developerMessage}")
        null
    }

    companion object : KLogging() {
        private val PRINCIPAL_SET = RestAuthenticationFilter::class.java.name + ".PRINCIPAL_SET"

        /**
         * Unbinds, on the thread that ran the request as it leaves it, the request and the user that [filter] set: an
         * asynchronous request (a live-updates stream, a suspended response) gives its thread back long before it closes.
         */
        fun leave(request: HttpServletRequest) {
            BaseApplication.setResponse(null)
            BaseApplication.setRequest(null)
            if (request.getAttribute(PRINCIPAL_SET) == null) return
            request.removeAttribute(PRINCIPAL_SET)
            principalManager.unsetTemporaryServerPrincipal()
        }
    }
}
