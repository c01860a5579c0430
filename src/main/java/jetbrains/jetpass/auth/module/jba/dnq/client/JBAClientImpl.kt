/*
 * Signs a user in by posting the login and password as a form to the module's hub-service-auth
 * endpoint, then maps the JSON reply to JBAUserDetails linked to this module. requestUserInfo
 * makes the HTTP call and parses the reply, turning each transport, status or parse failure into a
 * JBAAuthenticationException. requestJBA only wraps a reply that was parsed successfully. The
 * WebTarget is taken from WebTargetCache for the module on each request, so this class keeps no
 * connection state of its own.
 */
package jetbrains.jetpass.auth.module.jba.dnq.client

import com.fasterxml.jackson.core.JsonParseException
import com.fasterxml.jackson.databind.ObjectMapper

import javax.ws.rs.ProcessingException
import javax.ws.rs.WebApplicationException
import javax.ws.rs.client.Entity
import javax.ws.rs.core.Form
import javax.ws.rs.core.MediaType
import javax.ws.rs.core.Response

import jetbrains.jetpass.auth.module.dnq.authentication.AuthenticationException
import jetbrains.jetpass.auth.module.jba.api.user.details.JBAUserDetailsImpl
import jetbrains.jetpass.auth.module.jba.dnq.xd.XdJBAAuthModule
import jetbrains.jetpass.auth.module.jba.rest.client.api.JBAUserDetails
import jetbrains.jetpass.dao.dnq.api.authority.module.JetPassAuthModuleDAO
import jetbrains.jetpass.pojo.api.authority.profile.EmailContactImpl
import jetbrains.jetpass.userManagement.persistence.authmodule.WebTargetCache

class JBAClientImpl(private val xdModule: XdJBAAuthModule,
                    private val authModuleDAO: JetPassAuthModuleDAO,
                    private val webTargetCache: WebTargetCache) : JBAClient {

    @Throws(AuthenticationException::class)
    override fun requestJBA(username: String, password: String, clientServiceId: String?): JBAUserDetails? {
        // When requestUserInfo returns null (a 401 or 403 reply), the elvis branch makes this
        // method return null. Any parsed reply becomes user details; its success field is not read
        // here.
        requestUserInfo(username, password)?.let { jbaLoginResponse ->
            return JBAUserDetailsImpl().apply {
                setAuthModule(authModuleDAO.wrapEntity(xdModule))
                login = jbaLoginResponse.login
                fullName = jbaLoginResponse.fullName
                setEmail(EmailContactImpl(jbaLoginResponse.email, true))
            }
        } ?: return null
    }

    private fun requestUserInfo(username: String, password: String): JBALoginResponse? {
        val jsonString = try {
            val endpoint = webTargetCache.getOrCreate(xdModule).path("hub-service-auth")
            endpoint
                    .request(MediaType.APPLICATION_JSON_TYPE)
                    .post(Entity.form(Form().apply {
                        param("username", username)
                        param("password", password)
                    }), String::class.java)
        } catch (ex: IllegalStateException) {
            // An IllegalStateException raised while building or sending the request is reported as
            // an invalid request.
            throw JBAAuthenticationException.invalidRequest(ex)
        } catch (e: WebApplicationException) {
            when (e.response.status) {
                // A 401 or 403 means the server refused the credentials, so null is returned and
                // the caller sees a normal failed sign-in. A 429 means too many requests. Any
                // other status, for example 500, becomes a user-fetch error.
                Response.Status.UNAUTHORIZED.statusCode, Response.Status.FORBIDDEN.statusCode -> return null
                429 -> throw JBAAuthenticationException.rateLimitExceeded(e)
                else -> throw JBAAuthenticationException.cantGetUser(e)
            }
        } catch (e: ProcessingException) {
            throw JBAAuthenticationException.cantGetUser(e)
        } catch (e: Exception) {
            // Reached only for exceptions that no earlier catch matched, because Kotlin tries
            // catch blocks in the order they are written.
            throw JBAAuthenticationException.requestFailed(e)
        }
        val response = try {
            // A new ObjectMapper is created on each call and maps the reply's JSON fields onto
            // JBALoginResponse properties by name.
            ObjectMapper().readValue(jsonString, JBALoginResponse::class.java)
        } catch (ex: JsonParseException) {
            when {
                // A reply that is not valid JSON, and whose parser message mentions Google
                // reCAPTCHA, is treated as the server's throttling page and reported as rate
                // limiting. Any other malformed reply becomes a parse error.
                ex.message?.contains("Google reCAPTCHA") == true ->
                    throw JBAAuthenticationException.rateLimitExceeded(ex)
                else -> throw JBAAuthenticationException.cantParseResult(ex)
            }
        }
        return response
    }
}
