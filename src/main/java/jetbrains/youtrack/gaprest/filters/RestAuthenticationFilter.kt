package jetbrains.youtrack.gaprest.filters

import com.intellij.hub.auth.OAuthException
import javax.annotation.Priority
import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse
import javax.ws.rs.NotAuthorizedException
import javax.ws.rs.Priorities
import javax.ws.rs.container.ContainerRequestContext
import javax.ws.rs.container.ContainerRequestFilter
import javax.ws.rs.container.ResourceInfo
import javax.ws.rs.core.Context
import javax.ws.rs.core.HttpHeaders
import javax.ws.rs.ext.Provider
import jetbrains.charisma.persistent.hubUuidResolver
import jetbrains.hub.server.filter.baseAppContext
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.principalManager
import jetbrains.youtrack.core.security.security
import jetbrains.youtrack.core.security.xdLoggedInUserOrNull
import mu.KLogging
import org.glassfish.jersey.server.CloseableService
import org.springframework.stereotype.Component

/**
 * Sets the user of an /api request, unless its resource class or method is marked [AuthIgnored]: the user
 * of the Hub token in the Authorization header, else the user logged in to the session, else the guest
 * unless banned; with none of them the request answers 401. The user is this thread's temporary principal
 * until the request closes, so the response is written as that user too. Runs in the store session that
 * TransactionalResourceFilter opens.
 */
@Component
@Provider
@Priority(Priorities.AUTHENTICATION)
class RestAuthenticationFilter : ContainerRequestFilter {
    @Context
    lateinit var resourceInfo: ResourceInfo

    @Context
    lateinit var request: HttpServletRequest

    @Context
    lateinit var response: HttpServletResponse

    @Context
    lateinit var closeableService: CloseableService

    override fun filter(requestContext: ContainerRequestContext) {
        if (isAuthIgnored()) return
        val user = userOfHeader(requestContext.getHeaderString(HttpHeaders.AUTHORIZATION))
                ?: sessionUser()
                ?: security.guest.takeUnless { it.banned }
                ?: throw NotAuthorizedException("No user is logged in", "Bearer")
        val manager = principalManager
        manager.setTemporaryServerPrincipal(user.entity)
        closeableService.add { manager.unsetTemporaryServerPrincipal() }
    }

    private fun isAuthIgnored(): Boolean =
            resourceInfo.resourceClass?.isAnnotationPresent(AuthIgnored::class.java) == true ||
                    resourceInfo.resourceMethod?.isAnnotationPresent(AuthIgnored::class.java) == true

    /**
     * An invalid Hub token only logs a warning, and the request goes on as if it had none.
     */
    private fun userOfHeader(header: String?): XdUser? = try {
        hubUuidResolver.resolveUserByAuthHeader(header)
    } catch (ex: OAuthException) {
        logger.warn("Got invalid Hub token. Error: ${ex.oAuthError.developerMessage}")
        null
    }

    /**
     * The session principal is read through the request that BaseApplication holds.
     */
    private fun sessionUser(): XdUser? {
        var user: XdUser? = null
        baseAppContext(request, response) {
            user = xdLoggedInUserOrNull
        }
        return user
    }

    companion object : KLogging()
}
