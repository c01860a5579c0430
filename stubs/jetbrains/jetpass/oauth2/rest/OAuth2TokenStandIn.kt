/*
 * Stand-in, written for this program from its callers: the user service's OAuth2 token endpoint (the sign-in
 * service), which is in no file of the program. It answers the requests that the program's own OAuth2 flows send
 * (jetbrains.jetpass.client.oauth2: password, client credentials and refresh token grants; the hub scope; the public
 * key; token info). Client credentials are checked against the stored service, a login and password through the
 * user service's LoginHandler, and access tokens are signed with the stored key (XdKey) so that the program's
 * AccessToken/TokenVerification code accepts them.
 */
package jetbrains.jetpass.oauth2.rest

import com.intellij.hub.auth.OAuthTokenValidationException
import com.intellij.hub.auth.OAuthValidationException
import com.intellij.hub.auth.basic.BasicAuthToken
import com.intellij.hub.auth.oauth2.token.AccessToken
import com.intellij.hub.auth.oauth2.token.AccessTokenData
import com.intellij.hub.auth.oauth2.token.PermanentToken
import com.intellij.hub.auth.verifyExpiration
import com.intellij.hub.auth.verifySignature
import java.nio.charset.Charset
import java.security.Signature
import java.util.UUID
import javax.ws.rs.Consumes
import javax.ws.rs.GET
import javax.ws.rs.HeaderParam
import javax.ws.rs.POST
import javax.ws.rs.Path
import javax.ws.rs.Produces
import javax.ws.rs.core.MediaType
import javax.ws.rs.core.MultivaluedMap
import javax.ws.rs.core.Response
import jetbrains.jetpass.api.authority.module.LoginContext
import jetbrains.jetpass.auth.module.dnq.authentication.AuthenticationException
import jetbrains.jetpass.auth.module.dnq.authentication.SecondFactorRequiredException
import jetbrains.jetpass.auth.module.dnq.authentication.UsernamePasswordCredentials
import jetbrains.jetpass.auth.module.dnq.authentication.login.LoginHandler
import jetbrains.jetpass.dao.api.DataAccessException
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.oauth2.rest.security.DefaultDSAPublicKeySource
import jetbrains.jetpass.rest.dto.TokenInfoJSON
import jetbrains.jetpass.spring.SpringUtils
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.XdRoots
import jetbrains.jetpass.userManagement.persistence.dnq.XdService
import jetbrains.jetpass.userManagement.persistence.dnq.persistentID
import jetbrains.jetpass.userManagement.persistence.dnq.oauth.XdKey
import jetbrains.jetpass.userManagement.persistence.dnq.oauth.XdPermanentToken
import jetbrains.jetpass.userManagement.persistence.dnq.oauth.XdRefreshToken
import jetbrains.jetpass.userManagement.persistence.dnq.oauth.convolution
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import org.joda.time.DateTime

@Path("/oauth2")
class OAuth2TokenStandIn {
    private val loginHandler: LoginHandler by SpringUtils.bean()

    @POST
    @Path("/token")
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    @Produces(MediaType.APPLICATION_JSON)
    fun token(@HeaderParam("Authorization") authorization: String?, form: MultivaluedMap<String, String>): Response = answer {
        val client = client(authorization, form)
        val scope = scope(client, form.getFirst("scope"))
        when (form.getFirst("grant_type")) {
            "client_credentials" -> issue(client, null, scope, false)
            "password" -> issue(client, owner(client, form), scope, form.getFirst("access_type") == "offline")
            "refresh_token" -> refreshed(client, form.getFirst("refresh_token") ?: throw OAuthTokenValidationException.missingParameter("refresh_token"))
            else -> throw OAuthTokenValidationException.invalidGrant()
        }
    }

    /** The service that all tokens are scoped to: the user service itself. */
    @GET
    @Path("/target")
    @Produces(MediaType.TEXT_PLAIN)
    fun target(): String = legacyTransactional { XdRoots.rootService.uuid }

    /** The public key that tokens are verified with: its version, a dot, the X.509 encoded key in Base64. */
    @GET
    @Path("/key")
    @Produces(MediaType.TEXT_PLAIN)
    fun key(): String = legacyTransactional { XdKey.dsaKey.let { "${it.version}.${it.encodedPublicKey}" } }

    /** The client, user and scope of the access or permanent token of the Authorization header. */
    @GET
    @Path("/token/info")
    @Produces(MediaType.APPLICATION_JSON)
    fun tokenInfo(@HeaderParam("Authorization") authorization: String?): Response = answer {
        val header = authorization ?: throw OAuthTokenValidationException.missingAuthHeader()
        val info = TokenInfoJSON()
        if (PermanentToken.isPermanentTokenHeader(header)) {
            val decoded = PermanentToken.decodeHeader(header)
            val permanent = XdPermanentToken.find(decoded.secret)?.takeIf { it.username == decoded.username }
                ?: throw OAuthTokenValidationException.invalidAuthHeader(IllegalArgumentException("Unknown permanent token"))
            info.setId(permanent.persistentID)
            info.setUser(permanent.user.uuid)
            info.setScope(permanent.scope.asSequence().map { it.uuid }.toList())
        } else {
            val token = try {
                AccessToken.decodeHeader(header).apply { verifyExpiration(); verifySignature(DefaultDSAPublicKeySource) }
            } catch (e: Exception) {
                throw OAuthTokenValidationException.invalidAuthHeader(e)
            }
            info.setClient(token.getClient())
            info.setUser(token.getUser())
            info.setScope(token.getScope().toList())
        }
        info
    }

    private fun answer(body: () -> Any): Response = try {
        Response.ok(legacyTransactional { body() }).type(MediaType.APPLICATION_JSON_TYPE).build()
    } catch (e: OAuthValidationException) {
        Response.status(e.error.statusCode).type(MediaType.APPLICATION_JSON_TYPE)
            .entity(mapOf("error" to e.error.error, "error_description" to e.error.description)).build()
    }

    /** The client service named by the Basic header or the form, with its secret checked. */
    private fun client(authorization: String?, form: MultivaluedMap<String, String>): XdService {
        val credentials = when {
            authorization != null && BasicAuthToken.isBasic(authorization) -> try {
                BasicAuthToken.decodeHeader(authorization)
            } catch (e: Exception) {
                throw OAuthTokenValidationException.invalidAuthHeader(e)
            }
            form.getFirst("client_id") != null -> BasicAuthToken(form.getFirst("client_id"), form.getFirst("client_secret") ?: "")
            else -> throw OAuthTokenValidationException.missingAuthHeader()
        }
        val service = XdService.resolve(credentials.username) ?: throw OAuthTokenValidationException.unknownService(credentials.username)
        if (!service.isValidSecret(credentials.password)) throw OAuthTokenValidationException.invalidServiceSecret()
        return service
    }

    /** The services the scope names (by id, key or name; unknown ones are left out), and the client itself. */
    private fun scope(client: XdService, scope: String?): List<XdService> =
        (listOf(client) + scope.orEmpty().split(' ', ',').filter { it.isNotBlank() }.mapNotNull { name ->
            XdService.resolve(name) ?: XdService.query(XdService::key eq name).firstOrNull() ?: XdService.query(XdService::name eq name).firstOrNull()
        }).distinct()

    /** The user whose login and password the user service's login handler accepts. */
    private fun owner(client: XdService, form: MultivaluedMap<String, String>): XdBaseUser {
        val username = form.getFirst("username") ?: throw OAuthTokenValidationException.missingParameter("username")
        val password = form.getFirst("password") ?: throw OAuthTokenValidationException.missingParameter("password")
        val details = try {
            loginHandler.login(UsernamePasswordCredentials(username, password, LoginContext.Basic(null, null, client.uuid)))
        } catch (e: SecondFactorRequiredException) {
            throw OAuthTokenValidationException.twoFactorAuthenticationRequired()
        } catch (e: AuthenticationException) {
            throw if (e.code == "hub-auth-user-disabled") OAuthTokenValidationException.bannedUser() else OAuthTokenValidationException.invalidCredentials()
        } catch (e: DataAccessException) {
            throw OAuthTokenValidationException.invalidCredentials()
        }
        return XdBaseUserDetails.resolve(details.id)?.user ?: throw OAuthTokenValidationException.invalidCredentials()
    }

    private fun refreshed(client: XdService, refreshToken: String): Map<String, Any?> {
        val stored = XdRefreshToken.query(XdRefreshToken::token eq refreshToken).firstOrNull() ?: throw OAuthTokenValidationException.unknownRefreshToken()
        if (stored.client != client) throw OAuthTokenValidationException.wrongClient()
        if (stored.user.banned) throw OAuthTokenValidationException.bannedUser()
        stored.lastAccessTime = DateTime.now()
        return issue(client, stored.user, stored.scope.asSequence().toList(), false)
    }

    /** A signed access token for the client and the user (none for the client's own token), with a refresh token when asked. */
    private fun issue(client: XdService, user: XdBaseUser?, scope: List<XdService>, offline: Boolean): Map<String, Any?> {
        val key = XdKey.dsaKey
        val data = AccessTokenData(TTL_SECONDS, client.uuid, user?.uuid, null, scope.map { it.uuid }.toTypedArray())
        val signature = Signature.getInstance("SHA1withDSA").run {
            initSign(key.privateKey)
            update(data.encode().toByteArray(Charset.defaultCharset()))
            sign()
        }
        val refresh = if (offline && user != null) XdRefreshToken.new {
            token = UUID.randomUUID().toString()
            this.user = user
            this.client = client
            scope.forEach { this.scope.add(it) }
            scopeConvolution = scope.asSequence().convolution
            creationTime = DateTime.now()
        }.token else null
        return mapOf("access_token" to AccessToken(data, key.version, signature).encode(), "token_type" to "Bearer",
            "expires_in" to TTL_SECONDS, "scope" to scope.joinToString(" ") { it.uuid }, "refresh_token" to refresh)
    }

    companion object {
        private const val TTL_SECONDS = 3600
    }
}
