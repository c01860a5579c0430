/*
 * Stand-in, written for this program from its callers: the sign-in service's start and return of a federated auth
 * module (AuthUrl's `oauth2/federated/<module id>/start` and `.../return`), which are in no file of the program. The
 * start hands the browser to the module's FederatedAuthenticationHandler (which redirects to the provider) under a new
 * state; the return (a GET, or the HTTP-POST binding of a SAML module) restores that state and signs the user in
 * through the auth module DAO's login, which may make the user. It answers the signed-in user's login, or the sign-in
 * error.
 */
package jetbrains.jetpass.oauth2.rest

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletRequestWrapper
import javax.ws.rs.Consumes
import javax.ws.rs.GET
import javax.ws.rs.NotFoundException
import javax.ws.rs.POST
import javax.ws.rs.Path
import javax.ws.rs.PathParam
import javax.ws.rs.core.Context
import javax.ws.rs.core.MediaType
import javax.ws.rs.core.MultivaluedMap
import javax.ws.rs.core.Response
import jetbrains.jetpass.auth.module.dnq.authentication.AuthUrl
import jetbrains.jetpass.auth.module.dnq.authentication.FederatedAuthenticationHandler
import jetbrains.jetpass.auth.module.dnq.authentication.ServletRequestCredentials
import jetbrains.jetpass.auth.module.dnq.authentication.State
import jetbrains.jetpass.api.authority.details.UserDetails
import jetbrains.jetpass.dao.api.DataAccessException
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.spring.SpringUtils
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModule

@Path("/oauth2/federated/{module}")
class FederatedSignInStandIn {
    private val api: JetPassDAOContainer by SpringUtils.bean("daoContainer")

    @GET
    @Path("/start")
    fun start(@PathParam("module") moduleId: String, @Context request: HttpServletRequest): Response = legacyTransactional {
        val handler = handler(moduleId)
        val authUrl = AuthUrl.CURRENT_AUTH_URL.get()
        val parameters = request.parameterMap.mapValues { it.value.first() }
        val state = State(parameters, false, handler.getReturnUri(authUrl), false)
        val stateId = UUID.randomUUID().toString()
        states[stateId] = state
        handler.start(request, state, stateId, authUrl)
    }

    /** The HTTP-POST binding's return: its form, which Jersey reads, stands in for the request's parameters. */
    @POST
    @Path("/return")
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    fun posted(@PathParam("module") moduleId: String, @Context request: HttpServletRequest, form: MultivaluedMap<String, String>): Response =
        finish(moduleId, object : HttpServletRequestWrapper(request) {
            override fun getParameter(name: String): String? = form.getFirst(name) ?: super.getParameter(name)
        })

    @GET
    @Path("/return")
    fun finish(@PathParam("module") moduleId: String, @Context request: HttpServletRequest): Response = legacyTransactional {
        val module = module(moduleId)
        val authUrl = AuthUrl.CURRENT_AUTH_URL.get()
        val state = handler(moduleId).restoreState(request, authUrl) { states.remove(it) }
            ?: return@legacyTransactional answer(Response.Status.BAD_REQUEST, mapOf("error" to "Unknown sign-in state"))
        signIn { api.jetPassAuthModuleDAO.login(ServletRequestCredentials(module.entity, request, state, authUrl), true) }
    }

    private fun module(moduleId: String) = XdAuthModule.resolve(moduleId) ?: throw NotFoundException("No auth module $moduleId")

    private fun handler(moduleId: String) = module(moduleId).getAuthenticationHandler() as? FederatedAuthenticationHandler<*>
        ?: throw NotFoundException("Auth module $moduleId signs no one in through another site")

    companion object {
        /** The started sign-ins by their state id; each is used once. */
        private val states = ConcurrentHashMap<String, State>()

        /** Answers the login of the user whose details [login] signs in, or its sign-in error. */
        internal fun signIn(login: () -> UserDetails): Response = try {
            answer(Response.Status.OK, mapOf("login" to XdBaseUserDetails.resolve(login().id)?.user?.login))
        } catch (e: DataAccessException) {
            answer(Response.Status.FORBIDDEN, mapOf("error" to e.code, "error_description" to e.message))
        }

        internal fun answer(status: Response.Status, body: Map<String, String?>) =
            Response.status(status).type(MediaType.APPLICATION_JSON_TYPE).entity(body).build()
    }
}
