/*
 * Stand-in, written for this program from its callers: the sign-in service's start and return of a federated auth
 * module (AuthUrl's `oauth2/federated/<module id>/start` and `.../return`), which are in no file of the program. The
 * start hands the browser to the module's FederatedAuthenticationHandler (which redirects to the provider) under a new
 * state; the return restores that state and signs the user in through the auth module DAO's login, which may make the
 * user. It answers the signed-in user's login, or the sign-in error.
 */
package jetbrains.jetpass.oauth2.rest

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import javax.servlet.http.HttpServletRequest
import javax.ws.rs.GET
import javax.ws.rs.NotFoundException
import javax.ws.rs.Path
import javax.ws.rs.PathParam
import javax.ws.rs.core.Context
import javax.ws.rs.core.MediaType
import javax.ws.rs.core.Response
import jetbrains.jetpass.auth.module.dnq.authentication.AuthUrl
import jetbrains.jetpass.auth.module.dnq.authentication.FederatedAuthenticationHandler
import jetbrains.jetpass.auth.module.dnq.authentication.ServletRequestCredentials
import jetbrains.jetpass.auth.module.dnq.authentication.State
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

    @GET
    @Path("/return")
    fun finish(@PathParam("module") moduleId: String, @Context request: HttpServletRequest): Response = legacyTransactional {
        val module = module(moduleId)
        val authUrl = AuthUrl.CURRENT_AUTH_URL.get()
        val state = handler(moduleId).restoreState(request, authUrl) { states.remove(it) }
            ?: return@legacyTransactional answer(Response.Status.BAD_REQUEST, mapOf("error" to "Unknown sign-in state"))
        try {
            val details = api.jetPassAuthModuleDAO.login(ServletRequestCredentials(module.entity, request, state, authUrl), true)
            answer(Response.Status.OK, mapOf("login" to XdBaseUserDetails.resolve(details.id)?.user?.login))
        } catch (e: DataAccessException) {
            answer(Response.Status.FORBIDDEN, mapOf("error" to e.code, "error_description" to e.message))
        }
    }

    private fun module(moduleId: String) = XdAuthModule.resolve(moduleId) ?: throw NotFoundException("No auth module $moduleId")

    private fun handler(moduleId: String) = module(moduleId).getAuthenticationHandler() as? FederatedAuthenticationHandler<*>
        ?: throw NotFoundException("Auth module $moduleId signs no one in through another site")

    private fun answer(status: Response.Status, body: Map<String, String?>) =
        Response.status(status).type(MediaType.APPLICATION_JSON_TYPE).entity(body).build()

    companion object {
        /** The started sign-ins by their state id; each is used once. */
        private val states = ConcurrentHashMap<String, State>()
    }
}
