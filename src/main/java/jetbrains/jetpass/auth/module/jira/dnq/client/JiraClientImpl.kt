/*
 * Authenticates a user against a JIRA server through JAX-RS and maps the returned user JSON onto
 * JiraUserDetails. Basic credentials go to the current-user endpoint, with a fallback to the
 * session endpoint on 404. A 401 or 403 response yields null, and any other failure becomes a
 * JiraAuthenticationException.
 */
package jetbrains.jetpass.auth.module.jira.dnq.client

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.intellij.hub.auth.basic.BasicAuthToken
import com.intellij.hub.auth.request.Header

import javax.ws.rs.NotFoundException
import javax.ws.rs.ProcessingException
import javax.ws.rs.WebApplicationException
import javax.ws.rs.core.MediaType
import javax.ws.rs.core.Response

import jetbrains.jetpass.auth.module.jira.api.user.details.JiraUserDetailsImpl
import jetbrains.jetpass.auth.module.jira.dnq.xd.XdJiraAuthModule
import jetbrains.jetpass.auth.module.jira.rest.client.api.JiraUserDetails
import jetbrains.jetpass.dao.dnq.api.authority.module.JetPassAuthModuleDAO
import jetbrains.jetpass.pojo.api.authority.profile.EmailContactImpl
import jetbrains.jetpass.userManagement.persistence.authmodule.WebTargetCache

import mu.KLogging

class JiraClientImpl(
        internal val xdModule: XdJiraAuthModule,
        private val webTargetCache: WebTargetCache,
        private val authModuleDAO: JetPassAuthModuleDAO
) : JiraClient {

    /**
     * If deserialization yields null, the safe call keeps the result null and no details object is
     * built.
     */
    override fun requestJira(username: String, password: String): JiraUserDetails? =
            requestUserJSON(username, password) ?.buildDetailsByJSON()

    private fun JiraUserResponseJSON.buildDetailsByJSON(): JiraUserDetails = JiraUserDetailsImpl().also {
        it.setAuthModule(authModuleDAO.wrapEntity(xdModule))
        // If JIRA sends no name, the email is used as the login, e.g. name null and emailAddress
        // "a@b" gives login "a@b".
        it.login = this.name ?: this.emailAddress
        it.fullName = this.displayName
        it.setEmail(EmailContactImpl(this.emailAddress, true))
    }

    private fun requestUserJSON(username: String, password: String): JiraUserResponseJSON? {
        val header = Header.authorization(BasicAuthToken(username, password))

        return try {
            val userJsonString = try {
                requestUser(header)
            } catch (ex: NotFoundException) {
                requestUserDeprecated(header)
            }
            deserializeJSONContent(userJsonString)
        } catch (ex: IllegalStateException) {
            throw JiraAuthenticationException.invalidRequest(ex)
        } catch (ex: WebApplicationException) {
            // Rejected credentials (401 or 403) are not treated as an error: null is returned and
            // the login simply fails. Any other status, including a 404 from the fallback, throws
            // cantGetUser.
            val status = ex.response.status
            if (status == Response.Status.UNAUTHORIZED.statusCode || status == Response.Status.FORBIDDEN.statusCode) null
            else throw JiraAuthenticationException.cantGetUser(ex)
        } catch (ex: ProcessingException) {
            throw JiraAuthenticationException.cantGetUser(ex)
        } catch (ex: Exception) {
            throw JiraAuthenticationException.requestFailed(ex)
        }
    }

    private fun requestUser(authHeader: Header): String {
        // Builds base/rest/api/2/myself from the module's cached target; get(String) throws a
        // WebApplicationException subtype on a non-success status.
        val target = webTargetCache.getOrCreate(xdModule)
                .path("rest")
                .path("api")
                .path("2")
                .path("myself")

        val userJsonString = target.request(MediaType.APPLICATION_JSON_TYPE)
                    .header(authHeader.name, authHeader.value)
                    .get(String::class.java)
                    .also { logger.debug { "Extracted jira user json \"$it\" during authentication with auth module \"${xdModule.xdId}\"" } }
        return userJsonString
    }

    private fun requestUserDeprecated(authHeader: Header): String {
        val target = webTargetCache.getOrCreate(xdModule)
                .path("rest")
                .path("auth")
                .path("1")
                .path("session")

        val sessionJsonMap = target.request(MediaType.APPLICATION_JSON_TYPE)
                .header(authHeader.name, authHeader.value)
                .get(Map::class.java)

        // A missing or non-string self value throws here and ends up in the generic catch as
        // requestFailed.
        val self = sessionJsonMap["self"] as String

        // self is an absolute URL, so it is opened from the cached client rather than from the
        // base target, with the same auth header.
        val userJsonString = webTargetCache.getOrCreateClient(xdModule).target(self)
                .request(MediaType.APPLICATION_JSON_TYPE)
                .header(authHeader.name, authHeader.value)
                .get(String::class.java)
                .also { logger.debug { "Extracted jira user json \"$it\" during authentication with auth module \"${xdModule.xdId}\"" } }
        return userJsonString
    }

    private fun deserializeJSONContent(jsonContentString: String): JiraUserResponseJSON? {
        val mapper = ObjectMapper()
        // Unknown JIRA fields are ignored.
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
        return mapper.readValue(jsonContentString, JiraUserResponseJSON::class.java)
    }

    companion object: KLogging()
}
