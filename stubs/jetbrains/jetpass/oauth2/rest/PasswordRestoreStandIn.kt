/*
 * Stand-in, written for this program from its callers: the sign-in service's password restore pages (AuthUrl's
 * `auth/restore`, whose link the invitation mail carries as `<home URL>/auth/restore/<code>`), which are in no file of
 * the program. A restore is asked for by email (XdPasswordRestoreToken.createToken, its mail sent by sendCode while the
 * built-in module allows restores) and a code is redeemed with a new password (findToken, restorePassword).
 */
package jetbrains.jetpass.oauth2.rest

import java.net.URI
import javax.ws.rs.Consumes
import javax.ws.rs.FormParam
import javax.ws.rs.ForbiddenException
import javax.ws.rs.POST
import javax.ws.rs.Path
import javax.ws.rs.PathParam
import javax.ws.rs.Produces
import javax.ws.rs.core.MediaType
import javax.ws.rs.core.Response
import jetbrains.jetpass.auth.module.core.dnq.xd.XdCoreAuthModule
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.userManagement.persistence.HubConstraintValidationException
import jetbrains.jetpass.userManagement.persistence.dnq.XdPasswordRestoreToken
import jetbrains.jetpass.userManagement.persistence.dnq.XdRoots

@Path("/oauth2/restore")
class PasswordRestoreStandIn {

    /** Mails the user of the email a link with a new restore code. */
    @POST
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    @Produces(MediaType.APPLICATION_JSON)
    fun request(@FormParam("email") email: String): Response = answer {
        if (!XdCoreAuthModule.instance.passwordRestoreEnabled) throw ForbiddenException("Password restore is disabled")
        val token = XdPasswordRestoreToken.createToken(email)
        val service = XdRoots.rootService
        token.sendCode(email, service, URI((service.homeUrl ?: "").trimEnd('/') + "/auth/restore/" + token.code))
        mapOf("email" to email)
    }

    /** Sets the password of the code's user (the code is used up) and answers their login. */
    @POST
    @Path("/{code}")
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    @Produces(MediaType.APPLICATION_JSON)
    fun redeem(@PathParam("code") code: String, @FormParam("password") password: String): Response = answer {
        val details = XdPasswordRestoreToken.findToken(code).restorePassword(password)
        mapOf("login" to details.user.login)
    }

    /** The body in a transaction; a refused restore (unknown email, wrong or used code ...) answers 400 with its code. */
    private fun answer(body: () -> Map<String, String>): Response = try {
        Response.ok(legacyTransactional { body() }).type(MediaType.APPLICATION_JSON_TYPE).build()
    } catch (e: HubConstraintValidationException) {
        Response.status(Response.Status.BAD_REQUEST).type(MediaType.APPLICATION_JSON_TYPE)
            .entity(mapOf("error" to e.code, "error_description" to e.message)).build()
    }
}
