/*
 * Authenticates each request in the JAX-RS request phase and clears the result in the response
 * phase. The request filter reads the Authorization header and, inside one transaction, resolves a
 * user (and, for access tokens, a client). It checks ban and agreement consent through checked and
 * stores a SecurityContext in a thread-local. Resource code on the same thread reads that context
 * through getSecurityContext. Any refusal is thrown as NotAuthorizedException or
 * ForbiddenException before the context is stored, so a refused request leaves it null.
 */
package jetbrains.jetpass.oauth2.rest.security

import com.intellij.hub.auth.oauth2.token.AccessToken
import com.intellij.hub.auth.oauth2.token.PermanentToken
import com.intellij.hub.auth.verifyExpiration
import com.intellij.hub.auth.verifyScope
import com.intellij.hub.auth.verifySignature
import javax.ws.rs.ForbiddenException
import javax.ws.rs.NotAuthorizedException
import javax.ws.rs.container.ContainerRequestContext
import javax.ws.rs.container.ContainerRequestFilter
import javax.ws.rs.container.ContainerResponseContext
import javax.ws.rs.container.ContainerResponseFilter
import javax.ws.rs.container.ResourceInfo
import javax.ws.rs.core.Context
import javax.ws.rs.core.HttpHeaders
import javax.ws.rs.ext.Provider
import jetbrains.jetpass.api.authority.AuthorityHolder
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.spring.SpringUtils
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdEndUserAgreementConsent
import jetbrains.jetpass.userManagement.persistence.dnq.XdGuestUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdPublicSettings
import jetbrains.jetpass.userManagement.persistence.dnq.XdRoots
import jetbrains.jetpass.userManagement.persistence.dnq.XdService
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import jetbrains.jetpass.userManagement.persistence.dnq.oauth.XdPermanentToken
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query

/**
 * Checks the token of every request to an [OAuth] resource and keeps who sent it for the resource
 * ([getSecurityContext]). A request without a token acts as the guest; a permanent token names its
 * user; an access token scoped to this service, unexpired and signed with its key names its client and user (the
 * client itself when the token has no user); other tokens are refused. A user who has not accepted the current end-user agreement, where
 * the agreement is required for REST, is refused unless the method (or else its class) says `ignoreEUConsent`.
 */
@Provider
@OAuth
class OAuthResourceFilter : ContainerRequestFilter, ContainerResponseFilter {
    companion object {
        /**
         * One value per thread, since the context belongs to the request that thread is serving;
         * it is null before the request filter succeeds and after the response filter removes it.
         */
        private val securityContext = ThreadLocal<SecurityContext?>()

        @JvmStatic
        fun getSecurityContext(): SecurityContext? = securityContext.get()
    }

    /**
     * Injected by JAX-RS with the matched resource method and class; ignoresConsent reads their
     * OAuth annotations and treats a null value as not ignoring consent.
     */
    @Context
    private var resourceInfo: ResourceInfo? = null

    /**
     * Its service and user DAOs wrap persistent entities into the AuthorityHolder values stored in
     * the context.
     */
    private val api: JetPassDAOContainer by SpringUtils.bean()

    override fun filter(requestContext: ContainerRequestContext) {
        // Cleared first, before anything can throw, so a refused request cannot see a context left
        // on this thread by an earlier one.
        securityContext.set(null)
        val header = requestContext.getHeaderString(HttpHeaders.AUTHORIZATION)
        // All lookups share one transaction; the block's value, or the early return of the
        // access-token branch, becomes the context.
        val context = legacyTransactional {
            val xdUser = when {
                // With no header and no guest instance, the caller gets a 401 with a Bearer
                // challenge rather than an anonymous context.
                header.isNullOrEmpty() -> XdGuestUser.instance ?: throw NotAuthorizedException("No guest user", "Bearer")
                PermanentToken.isPermanentTokenHeader(header) -> {
                    val token = try {
                        PermanentToken.decodeHeader(header)
                    } catch (e: Exception) {
                        throw NotAuthorizedException("Malformed permanent token", "Bearer")
                    }
                    // The stored token found by the secret must also carry the username from the
                    // header; a mismatch is refused like an unknown secret.
                    XdPermanentToken.find(token.secret)?.takeIf { it.username == token.username }?.user
                        ?: throw NotAuthorizedException("Invalid permanent token", "Bearer")
                }
                AccessToken.isBearer(header) -> {
                    val token = try {
                        // Scope, expiry and signature are checked in that order, and the message
                        // of the first failure goes into the 401.
                        AccessToken.decodeHeader(header).apply {
                            verifyScope(XdRoots.rootService.uuid)
                            verifyExpiration()
                            verifySignature(DefaultDSAPublicKeySource)
                        }
                    } catch (e: Exception) {
                        throw NotAuthorizedException("Invalid access token: ${e.message}", "Bearer")
                    }
                    val client = XdService.resolve(token.getClient()) ?: throw NotAuthorizedException("Unknown client", "Bearer")
                    // A token of the client's own (client credentials) acts as the client service.
                    val user = token.getUser()?.let { XdBaseUser.resolve(it) ?: throw NotAuthorizedException("Unknown user", "Bearer") }
                    // Returns early so the context names the client, not the root service; with no
                    // user the client itself is the authority, and that path skips the ban and
                    // consent checks.
                    return@legacyTransactional SecurityContext(api.serviceDAO.wrapEntity(client),
                        user?.let { checked(it) } ?: api.serviceDAO.wrapEntity(client))
                }
                else -> throw NotAuthorizedException("Unsupported token", "Bearer")
            }
            // Guest and permanent-token callers act under the root service.
            SecurityContext(api.serviceDAO.wrapEntity(XdRoots.rootService), checked(xdUser))
        }
        // Set only when every check has passed.
        securityContext.set(context)
    }

    override fun filter(requestContext: ContainerRequestContext, responseContext: ContainerResponseContext) {
        // Removed so the thread carries nothing from this request into its next one.
        securityContext.remove()
    }

    /**
     * Ban comes first, so a banned user is refused as banned even without consent; consent is
     * checked only for XdUser instances.
     */
    private fun checked(xdUser: XdBaseUser): AuthorityHolder {
        if (xdUser.banned) throw ForbiddenException("User is banned")
        if (xdUser is XdUser && !ignoresConsent()) checkConsent(xdUser)
        return api.userDAO.wrapEntity(xdUser)
    }

    /**
     * A method's OAuth annotation wins over the class's: a method saying ignoreEUConsent false
     * overrides a class saying true.
     */
    private fun ignoresConsent(): Boolean =
        (resourceInfo?.resourceMethod?.getAnnotation(OAuth::class.java) ?: resourceInfo?.resourceClass?.getAnnotation(OAuth::class.java))?.ignoreEUConsent == true

    private fun checkConsent(xdUser: XdUser) {
        val agreement = XdPublicSettings.instance.endUserAgreement
        if (!agreement.enabled || !agreement.requiredForREST) return
        // Any one consent is enough if it is accepted, not revoked and of the current major
        // version; the minor version is not compared, so consent to 3.0 still holds for 3.2, while
        // consent to 2.x fails for 3.0.
        val accepted = XdEndUserAgreementConsent.query(XdEndUserAgreementConsent::user eq xdUser).asSequence()
            .any { it.isAccepted && it.majorVersion == agreement.majorVersion && it.revocationTime == null }
        if (!accepted) throw ForbiddenException("The end-user agreement is not accepted")
    }
}
