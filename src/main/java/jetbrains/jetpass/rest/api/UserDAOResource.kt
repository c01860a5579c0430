/*
 * Exposes user REST endpoints under /users, with OAuth on the class and on the per-user
 * subresource, on top of the generic MutableDAOResource for User, UserJSON and UserDAO.
 * Collection-level endpoints hand their work to closure objects or lambdas run through daoAction
 * or restDAOAction; restDAOAction also receives the servlet request. Per-user operations live in
 * the inner UserDAOEntitySubresource, built by createEntitySubResource from a resolver function.
 * Its closures get the outer resource, the subresource or both, so they can reach the DAO and the
 * resolved user. The WebAuthn endpoints skip daoAction: they run their closures inside
 * legacyTransactional and convert DataAccessException with wrapWithRestException themselves.
 */
package jetbrains.jetpass.rest.api

import javax.servlet.http.HttpServletRequest
import javax.ws.rs.BadRequestException
import javax.ws.rs.DELETE
import javax.ws.rs.GET
import javax.ws.rs.POST
import javax.ws.rs.Path
import javax.ws.rs.Produces
import javax.ws.rs.QueryParam
import javax.ws.rs.core.Context
import javax.ws.rs.core.Response

import jetbrains.jetpass.api.authority.EndUserAgreementConsent
import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.dao.api.DataAccessException
import jetbrains.jetpass.dao.api.authority.UserDAO
import jetbrains.jetpass.dao.dnq.api.authority.JetPassUserDAO
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.oauth2.rest.security.OAuth
import jetbrains.jetpass.rest.api.resource.MutableDAOResource
import jetbrains.jetpass.rest.api.resource.daoAction
import jetbrains.jetpass.rest.api.resource.restDAOAction
import jetbrains.jetpass.rest.common.checkExists
import jetbrains.jetpass.rest.common.wrapWithRestException
import jetbrains.jetpass.rest.common.doc.RestDoc
import jetbrains.jetpass.rest.dto.Confirm2FAJSON
import jetbrains.jetpass.rest.dto.EndUserAgreementConsentJSON
import jetbrains.jetpass.rest.dto.InviteTokenJSON
import jetbrains.jetpass.rest.dto.ProfileJSON
import jetbrains.jetpass.rest.dto.Setup2FAJSON
import jetbrains.jetpass.rest.dto.TwoFactorAuthenticationSecretJSON
import jetbrains.jetpass.rest.dto.UserJSON

@Path("/users")
@OAuth
class UserDAOResource : MutableDAOResource<User, UserJSON, UserDAO>() {
    /**
     * The getter reads api.userDAO on every access instead of storing it. The type is narrowed
     * from UserDAO to JetPassUserDAO, and the guest and end-user-agreement calls below are made on
     * that type.
     */
    override val dao: JetPassUserDAO get() = api.userDAO

    /**
     * The email query parameter may repeat, and each value becomes one list entry. Group, baseUrl
     * and redirectUrl are null when absent and reach the closure unchanged. Unlike /createToken,
     * this endpoint passes the request into the closure, and its result list may hold nulls.
     */
    @POST
    @Path("/invite")
    @Produces("application/json;charset=UTF-8")
    fun invite(@Context request: HttpServletRequest,
               @QueryParam("email") emails: List<String>,
               @QueryParam("group") groupID: String?,
               @QueryParam("baseUrl") baseUrl: String?,
               @QueryParam("redirectUrl") redirectUrl: String?
    ): List<UserJSON?> = daoAction(UserDAOResourceInviteClosure(request, emails, this, baseUrl, redirectUrl, groupID))

    /**
     * Takes the same query parameters as /invite, but the request is not handed to the closure,
     * and the result is a non-nullable list of InviteTokenJSON.
     */
    @POST
    @Path("/createToken")
    @Produces("application/json;charset=UTF-8")
    fun inviteAndGetToken(@Context request: HttpServletRequest,
                          @QueryParam("email") emails: List<String>,
                          @QueryParam("group") groupID: String?,
                          @QueryParam("baseUrl") baseUrl: String?,
                          @QueryParam("redirectUrl") redirectUrl: String?,
    ): List<InviteTokenJSON> = daoAction(UserDAOResourceInviteAndGetTokenClosure(emails, this, baseUrl, redirectUrl, groupID))

    /**
     * Has no HTTP method annotation, so JAX-RS treats it as a subresource locator and matches the
     * rest of the path against the returned subresource. UserDAOResourceMeClosure serves as the
     * resolver; the "me" key is dropped by createEntitySubResource.
     */
    @Path("/me")
    fun me(@Context request: HttpServletRequest): UserDAOEntitySubresource =
        createEntitySubResource("me", UserDAOResourceMeClosure)

    /**
     * The value of dao.guest passes through checkExists inside the restDAOAction block, and
     * restDAOAction turns the result into the UserJSON response.
     */
    @GET
    @Path("/guest")
    @Produces("application/json;charset=UTF-8")
    fun getGuest(@Context request: HttpServletRequest): UserJSON =
        restDAOAction(request) { dao.guest.checkExists() }

    /**
     * Every query value is nullable and goes to the closure unchanged, together with the array
     * body and this resource.
     */
    @POST
    @Path("/merge")
    @Produces("application/json;charset=UTF-8")
    fun merge(
        @Context request: HttpServletRequest,
        @QueryParam("login") login: String?,
        @QueryParam("name") name: String?,
        @QueryParam("email") email: String?,
        @QueryParam("jabber") jabber: String?,
        @QueryParam("banned") banned: Boolean?,
        @QueryParam("banBadge") banBadge: String?,
        @QueryParam("twoFactorAuthentication") twoFactorAuthentication: String?,
        requestBody: Array<UserJSON>
    ): UserJSON = restDAOAction(request, UserDAOResourceMergeClosure(requestBody, this, login, name, email, jabber, banned, banBadge, twoFactorAuthentication))

    /**
     * The explicit type arguments pair the EndUserAgreementConsent returned by the DAO with its
     * JSON form for restDAOAction.
     */
    @POST
    @Path("/endUserAgreementConsent")
    @OAuth(ignoreEUConsent = true)
    @Produces("application/json;charset=UTF-8")
    fun acceptEndUserAgreement(
        @Context request: HttpServletRequest,
        requestBody: EndUserAgreementConsentJSON?
    ): EndUserAgreementConsentJSON = restDAOAction<EndUserAgreementConsent, EndUserAgreementConsentJSON>(request) {
        dao.acceptEndUserAgreement()
    }

    @DELETE
    @Path("/endUserAgreementConsent")
    @OAuth(ignoreEUConsent = true)
    @Produces("application/json;charset=UTF-8")
    fun revokeEndUserAgreementConsent(): Response {
        // The value of daoAction is discarded. Once it returns, the response is always a bare 200
        // with no entity.
        daoAction {
            dao.revokeEndUserAgreementConsent()
        }
        return Response.ok().build()
    }

    /**
     * The key is ignored. The subresource depends only on the resolve function, which is handed to
     * the MutableDAOEntitySubresource base class.
     */
    override fun createEntitySubResource(key: String, resolve: () -> User): UserDAOEntitySubresource {
        return UserDAOEntitySubresource(resolve)
    }

    @OAuth
    inner class UserDAOEntitySubresource(resolve: () -> User) : MutableDAOEntitySubresource(resolve) {
        /**
         * Sixteen link closures. Some get both the outer resource and this subresource, while
         * others get only the subresource.
         */
        override val links: List<LinkDAOSubresource<*, *>> = listOf(
            UserDAOResourceUserDAOEntitySubresourceLinksClosure(this@UserDAOResource, this),
            UserDAOResourceUserDAOEntitySubresourceLinksClosure2(this@UserDAOResource, this),
            UserDAOResourceUserDAOEntitySubresourceLinksClosure3(this),
            UserDAOResourceUserDAOEntitySubresourceLinksClosure4(this),
            UserDAOResourceUserDAOEntitySubresourceLinksClosure5(this@UserDAOResource, this),
            UserDAOResourceUserDAOEntitySubresourceLinksClosure6(this),
            UserDAOResourceUserDAOEntitySubresourceLinksClosure7(this),
            UserDAOResourceUserDAOEntitySubresourceLinksClosure8(this@UserDAOResource, this),
            UserDAOResourceUserDAOEntitySubresourceLinksClosure9(this),
            UserDAOResourceUserDAOEntitySubresourceLinksClosure10(this@UserDAOResource, this),
            UserDAOResourceUserDAOEntitySubresourceLinksClosure11(this@UserDAOResource, this),
            UserDAOResourceUserDAOEntitySubresourceLinksClosure12(this@UserDAOResource, this),
            UserDAOResourceUserDAOEntitySubresourceLinksClosure13(this@UserDAOResource, this),
            UserDAOResourceUserDAOEntitySubresourceLinksClosure14(this@UserDAOResource, this),
            UserDAOResourceUserDAOEntitySubresourceLinksClosure15(this@UserDAOResource, this),
            UserDAOResourceUserDAOEntitySubresourceLinksClosure16(this@UserDAOResource, this),
        )

        @OAuth(ignoreEUConsent = true)
        override fun getOne(request: HttpServletRequest): Response {
            return super.getOne(request)
        }

        @POST
        @Path("/verifyContact")
        @Produces("application/json;charset=UTF-8")
        fun verifyContact(@Context request: HttpServletRequest, body: ProfileJSON): ProfileJSON =
            restDAOAction(request, UserDAOResourceUserDAOEntitySubresourceVerifyContactClosure(this@UserDAOResource, this, body))

        @POST
        @Path("/removeLocale")
        @Produces("application/json;charset=UTF-8")
        fun removeLocale(@Context request: HttpServletRequest) {
            // The function returns Unit, which the JVM sees as void, so JAX-RS answers with 204 No
            // Content and the value of daoAction is dropped.
            daoAction(UserDAOResourceUserDAOEntitySubresourceRemoveLocaleClosure(this@UserDAOResource, this))
        }

        @RestDoc(
            operationName = "Personal Data"
        )
        /**
         * Two media types are declared, so JAX-RS may choose either from the client's Accept
         * header. The closure builds the whole Response itself.
         */
        @GET
        @Path("/data")
        @OAuth(ignoreEUConsent = true)
        @Produces("text/csv", "application/json;charset=UTF-8")
        fun getPersonalData(): Response =
            daoAction(UserDAOResourceUserDAOEntitySubresourceGetPersonalDataClosure(this@UserDAOResource, this))

        @POST
        @Path("/data/erase")
        @Produces("application/json;charset=UTF-8")
        fun erasePersonalData(@Context request: HttpServletRequest): UserJSON =
            restDAOAction(request, UserDAOResourceUserDAOEntitySubresourceErasePersonalDataClosure(this@UserDAOResource, this))

        /**
         * JAX-RS treats a path without a leading slash like "/twoFactorAuthentication". POST here
         * sets up, DELETE below removes, and POST on "/confirm" confirms.
         */
        @POST
        @Path("twoFactorAuthentication")
        @Produces("application/json;charset=UTF-8")
        fun setup2FA(@Context request: HttpServletRequest, body: Setup2FAJSON): TwoFactorAuthenticationSecretJSON =
            restDAOAction(request, UserDAOResourceUserDAOEntitySubresourceSetup2FAClosure(this@UserDAOResource, this, body))

        @DELETE
        @Path("twoFactorAuthentication")
        @Produces("application/json;charset=UTF-8")
        fun remove2FA(): Response =
            daoAction(UserDAOResourceUserDAOEntitySubresourceRemove2FAClosure(this@UserDAOResource, this))

        @POST
        @Path("twoFactorAuthentication/confirm")
        @Produces("application/json;charset=UTF-8")
        fun confirm2FA(@Context request: HttpServletRequest, body: Confirm2FAJSON): Response {
            // A missing code ends the call with 400 before any DAO work runs, so the closure
            // always receives a non-null value.
            val code = body.code ?: throw BadRequestException("Integer parameter 'code' is expected")
            return daoAction(UserDAOResourceUserDAOEntitySubresourceConfirm2FAClosure(this@UserDAOResource, this, code))
        }

        /**
         * Two methods share the name registerWebauthn. JAX-RS tells them apart by HTTP method (GET
         * or POST), and Kotlin by their parameter lists. The closure runs directly inside
         * legacyTransactional with the transaction as its argument. Only DataAccessException is
         * converted to a REST exception; any other exception propagates as thrown.
         */
        @GET
        @Path("webauthn/registration")
        @OAuth(ignoreEUConsent = true)
        @Produces("application/json;charset=UTF-8")
        fun registerWebauthn(@Context request: HttpServletRequest): Response = try {
            val action = UserDAOResourceUserDAOEntitySubresourceRegisterWebauthnClosure(this@UserDAOResource, this)
            legacyTransactional { action(it) }
        } catch (e: DataAccessException) {
            throw e.wrapWithRestException()
        }

        @POST
        @Path("webauthn/registration")
        @OAuth(ignoreEUConsent = true)
        @Produces("application/json;charset=UTF-8")
        fun registerWebauthn(@Context request: HttpServletRequest, body: String): Response = try {
            // The raw body string goes to the closure without parsing here. Errors are handled as
            // in the GET variant.
            val action = UserDAOResourceUserDAOEntitySubresourceRegisterWebauthnClosure2(body, this@UserDAOResource, this)
            legacyTransactional { action(it) }
        } catch (e: DataAccessException) {
            throw e.wrapWithRestException()
        }

        @DELETE
        @Path("webauthn/registration")
        @OAuth(ignoreEUConsent = true)
        @Produces("application/json;charset=UTF-8")
        fun deregisterWebauthn(@Context request: HttpServletRequest): Response = try {
            // Uses the same transactional pattern as registration: only DataAccessException is
            // wrapped, and the closure's Response is returned as is.
            val action = UserDAOResourceUserDAOEntitySubresourceDeregisterWebauthnClosure(this@UserDAOResource, this)
            legacyTransactional { action(it) }
        } catch (e: DataAccessException) {
            throw e.wrapWithRestException()
        }
    }
}
