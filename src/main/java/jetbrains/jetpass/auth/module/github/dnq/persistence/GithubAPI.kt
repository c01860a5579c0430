/*
 * Signs a user in through a GitHub OAuth server and then reads their profile from its REST API,
 * using one shared JAX-RS client. getAuthURI builds the browser redirect to the authorize page,
 * and getToken swaps the code sent back to the landing URI for an access token. getUser, getEmail
 * and getOrganizations then send that token as a Bearer header to the API base picked by
 * getAPITarget. In those three calls an HTTP failure becomes a GithubAuthenticationException, with
 * its text taken from getErrorMessage. The class keeps only the client and a lenient Jackson
 * mapper, and the module settings come in on every call.
 */
package jetbrains.jetpass.auth.module.github.dnq.persistence

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import java.io.IOException
import java.net.URI
import javax.ws.rs.WebApplicationException
import javax.ws.rs.client.Client
import javax.ws.rs.client.Entity
import javax.ws.rs.client.WebTarget
import javax.ws.rs.core.Form
import javax.ws.rs.core.MediaType.APPLICATION_FORM_URLENCODED_TYPE
import javax.ws.rs.core.MediaType.APPLICATION_JSON_TYPE
import javax.ws.rs.core.Response
import jetbrains.jetpass.api.authority.profile.EmailContact
import jetbrains.jetpass.auth.module.github.dnq.xd.XdGithubAuthModule
import jetbrains.jetpass.pojo.api.authority.profile.EmailContactImpl
import mu.KLogging
import org.glassfish.jersey.uri.UriComponent

class GithubAPI(private val client: Client) {

    companion object : KLogging()

    /**
     * Unknown JSON properties are ignored, so GithubUser and GithubError still parse when the
     * server sends fields they do not declare.
     */
    private val jackson =
        ObjectMapper().also { it.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false) }

    fun getAuthURI(xdModule: XdGithubAuthModule, landingURI: URI, state: String?, additionalScope: Array<out String>?): URI {
        // The configured scope may be split by spaces or commas, and the empty pieces this leaves
        // (as in "a, b") are dropped. For example, "user:email,read:org" plus extra scopes
        // read:org and repo becomes "user:email read:org repo", because duplicates are removed and
        // first-seen order is kept. A null additionalScope adds nothing.
        val scope = (xdModule.scope.split(' ', ',').asSequence() + (additionalScope?.asSequence() ?: sequenceOf()))
                .filter { it.isNotEmpty() }
                .distinct()
                .joinToString(" ")
        // The state goes through encodeTemplateNames because queryParam treats braces as URI
        // template variables, and a raw brace in the state would break building the URI.
        return client
                .target(xdModule.url)
                .path("login")
                .path("oauth")
                .path("authorize")
                .queryParam("client_id", xdModule.clientId)
                .queryParam("redirect_uri", landingURI.toASCIIString())
                .queryParam("scope", scope)
                .queryParam("state", UriComponent.encodeTemplateNames(state))
                .uri
                .also {
                    logger.debug { "GitHub authorization URL: $it" }
                }
    }

    @Throws(GithubAuthenticationException::class)
    fun getToken(xdModule: XdGithubAuthModule, landingURI: URI, code: String): String? {
        logger.debug { "Exchanging code for github token..." }
        // Asking for Response, not a typed entity, means a non-success status does not throw here,
        // so an OAuth error is read from the body below. Accepting JSON makes the reply a map
        // rather than a form-encoded string.
        val response = client
                .target(xdModule.url)
                .path("login")
                .path("oauth")
                .path("access_token")
                .request()
                .accept(APPLICATION_JSON_TYPE)
                .post(Entity.entity(Form().also {
                    it.param("client_id", xdModule.clientId)
                    it.param("client_secret", xdModule.clientSecret)
                    it.param("code", code)
                    it.param("redirect_uri", landingURI.toASCIIString())
                }, APPLICATION_FORM_URLENCODED_TYPE), Response::class.java)
                .also { logger.debug { "GitHub OAuth token fetch response status: ${it.status}" } }
        // If the body has no entity, the request fails with the HTTP status attached, since no
        // token or error can be read.
        val body = response.readEntity(Map::class.java) ?: throw GithubAuthenticationException.emptyResponse(response.status)
        return when {
            // The error field is checked before access_token, so a reply that carries an error is
            // never treated as a success.
            body["error"] != null -> {
                logger.debug { "GitHub OAuth token fetch response error: ${body["error"]}" }
                throw GithubAuthenticationException.codeExchangeError(body["error"] as String, body["error_description"] as String?)
            }
            else -> (body["access_token"] as String?).also {
                // A missing token is logged and returned as null rather than thrown, so the caller
                // must check for it before calling the API methods.
                if (it != null) logger.debug { "Fetched GitHub OAuth token" } else logger.warn { "GitHub OAuth token is absent or null" }
            }
        }
    }

    @Throws(GithubAuthenticationException::class)
    fun getUser(xdModule: XdGithubAuthModule, token: String?): GithubUser {
        // The body is read as raw text first so it can be logged and put into cantReadUserResponse
        // if Jackson cannot map it. A non-success status throws WebApplicationException, which is
        // handled below.
        return try {
            logger.debug { "Fetching GitHub user..." }
            (getAPITarget(xdModule)
                    .path("user")
                    .request()
                    .header("Authorization", "Bearer $token")
                    .accept("application/json")
                    .get(String::class.java))
                    .also {
                        logger.debug { "GitHub user fetched: $it" }
                    }.let {
                        try {
                            jackson.readValue(it, GithubUser::class.java)
                        } catch (e: IOException) {
                            throw GithubAuthenticationException.cantReadUserResponse(it, e)
                        }
                    }
        } catch (e: WebApplicationException) {
            val error = getErrorMessage(e)
            logger.debug { "GitHub user fetch has failed: $error" }
            throw GithubAuthenticationException.cantGetUser(error, e)
        }
    }

    /**
     * Extracts primary email from '/user/emails' API response.
     */
    @Throws(GithubAuthenticationException::class)
    fun getEmail(xdModule: XdGithubAuthModule, token: String?): EmailContact? {
        // Only entries with a String email and a Boolean primary set to true are kept, and the
        // first one wins. A missing or non-Boolean verified counts as false. For example, if the
        // second entry is primary with no verified field, the result is that email, unverified. A
        // null or all-non-primary list gives null.
        return try {
            logger.debug { "Fetching GitHub user email..." }
            (getAPITarget(xdModule)
                    .path("user")
                    .path("emails")
                    .request()
                    .header("Authorization", "Bearer $token")
                    .accept("application/json")
                    .get(List::class.java))
                    .also { logger.debug { "GitHub user emails: $it. Picking primary email..." } }
                    ?.mapNotNull {
                        (it as? Map<*, *>)?.let { email ->
                            val primary = email["primary"]
                            val value = email["email"]
                            val verified = email["verified"]
                            if (value is String && primary is Boolean && primary) {
                                EmailContactImpl(value, verified is Boolean && verified)
                            } else {
                                null
                            }
                        }
                    }?.firstOrNull().also {
                        logger.debug {
                            if (it != null) {
                                "GitHub user primary email: ${it.email} [${it.isVerified}]"
                            } else {
                                "GitHub user has no primary email"
                            }
                        }
                    }
        } catch (e: WebApplicationException) {
            val error = getErrorMessage(e)
            logger.debug { "GitHub user emails fetch has failed: $error" }
            throw GithubAuthenticationException.cantGetEmail(error, e)
        }
    }

    /**
     * Extracts organization logins from '/user/orgs' API response.
     */
    @Throws(GithubAuthenticationException::class)
    fun getOrganizations(xdModule: XdGithubAuthModule, token: String?): List<String> {
        // A null body becomes an empty list, and entries without a String login are skipped, so an
        // account with no organizations returns an empty list.
        return try {
            logger.debug { "Fetching GitHub user organizations..." }
            (getAPITarget(xdModule)
                    .path("user")
                    .path("orgs")
                    .request()
                    .header("Authorization", "Bearer $token")
                    .accept("application/json")
                    .get(List::class.java))
                    .also { logger.debug { "GitHub user organizations: $it" } }
                    .orEmpty()
                    .mapNotNull {
                        (it as? Map<*, *>)?.get("login") as? String
                    }.also {
                        logger.debug { "GitHub user organizations: $it" }
                    }
        } catch (e: WebApplicationException) {
            val error = getErrorMessage(e)
            logger.debug { "GitHub user organizations fetch has failed: $error" }
            throw GithubAuthenticationException.cantGetOrganizations(error, e)
        }
    }

    private fun getAPITarget(xdModule: XdGithubAuthModule): WebTarget {
        // URLs that start with the module's URL constant use the separate api.github.com host. Any
        // other base URL is treated as a server that serves its API under /api/v3.
        return if (xdModule.url.startsWith(XdGithubAuthModule.URL)) {
            client.target("https://api.github.com")
        } else {
            client.target(xdModule.url).path("api").path("v3")
        }
    }

    private fun getErrorMessage(e: WebApplicationException): String {
        // The error body is read once here as text, so the same text can be parsed and also used
        // as the fallback.
        val errorString = e.response.readEntity(String::class.java)
        try {
            val error = jackson.readValue(errorString, GithubError::class.java)
            // A missing or empty message falls back to the raw body, so the exception text is
            // never blank when the server sent something.
            return error.message.orEmpty().ifEmpty { errorString }
        } catch (e: IOException) {
            // Cannot parse GitHub error, so just use it as is
        }
        return errorString
    }
}
