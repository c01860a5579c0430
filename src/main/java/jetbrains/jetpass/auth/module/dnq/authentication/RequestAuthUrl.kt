package jetbrains.jetpass.auth.module.dnq.authentication

import java.net.URI
import javax.ws.rs.container.ContainerRequestContext
import javax.ws.rs.container.ContainerRequestFilter
import javax.ws.rs.container.ContainerResponseContext
import javax.ws.rs.container.ContainerResponseFilter
import javax.ws.rs.container.PreMatching
import javax.ws.rs.core.UriBuilder
import javax.ws.rs.ext.Provider
import jetbrains.jetpass.oauth2.server.OAuthURLProvider
import jetbrains.jetpass.spring.SpringUtils

/**
 * The addresses of the service's sign-in pages and endpoints under [restRoot], the REST root of the request
 * (`<server>/hub/api/rest/`): [builder] starts there, the pages are beside it under `<server>/hub/`, the federated
 * modules start and return at `oauth2/federated/<module id>/start` and `.../return` of the REST root, and a client
 * certificate signs in at its `oauth2/certificate`.
 * [withParameters] adds query parameters to every page address.
 */
class RequestAuthUrl(private val restRoot: URI, private val params: Map<String, String> = emptyMap()) : AuthUrl {
    private val urlProvider by SpringUtils.bean<OAuthURLProvider>()

    private fun rest(path: String) = UriBuilder.fromUri(restRoot).path(path).build().toASCIIString()

    private fun page(path: String) = UriBuilder.fromUri(restRoot.resolve("../../")).path(path)
        .apply { params.forEach { (name, value) -> queryParam(name, value) } }.build().toASCIIString()

    override fun getFederatedStartURL(moduleId: String) = rest("oauth2/federated/$moduleId/start")
    override fun getFederatedReturnURL(moduleId: String) = rest("oauth2/federated/$moduleId/return")
    override fun getGuestLoginURL() = page("auth/login/guest")
    override fun getPasswordLoginURL() = page("auth/login")
    override fun getTotpURL() = page("auth/login/totp")
    override fun getWebauthnURL() = page("auth/login/webauthn")
    override fun getRegisterURL() = page("auth/register")
    override fun getEmailVerificationURL() = page("verify")
    override fun getPasswordRestoreURL() = page("auth/restore")
    override fun getPasswordRestoreCodeURL() = page("auth/restore/code")
    override fun getInviteURL() = page("auth/restore")
    override fun getOAuth2AuthEndpoint() = rest("oauth2/auth")
    override fun getApprovalURL() = page("auth/approve")
    override fun getCertificateLoginURL() = rest("oauth2/certificate")
    override fun getFrontEndLoginURL() = urlProvider.frontEndURI ?: getPasswordLoginURL()

    override fun withParameters(params: Map<String, String>): AuthUrl = RequestAuthUrl(restRoot, this.params + params)

    override val builder: UriBuilder get() = UriBuilder.fromUri(restRoot)
}

/**
 * Sets [AuthUrl.CURRENT_AUTH_URL] from the request's REST root for each request to the service, and removes it after.
 */
@Provider
@PreMatching
class AuthUrlFilter : ContainerRequestFilter, ContainerResponseFilter {
    override fun filter(requestContext: ContainerRequestContext) {
        AuthUrl.CURRENT_AUTH_URL.set(RequestAuthUrl(requestContext.uriInfo.baseUri))
    }

    override fun filter(requestContext: ContainerRequestContext, responseContext: ContainerResponseContext) {
        AuthUrl.CURRENT_AUTH_URL.remove()
    }
}
