/*
 * Builds the OAuth 2.0 authorization-code flow for a module, trades an authorization code for an
 * access token, and turns the JSON fetched with that token into user details. getToken rebuilds
 * the same flow as getCodeFlow, only without a state or extra scopes, so both take the token URI,
 * scope and client id from the module. getUserDetails calls fetch once or twice and reads each
 * value with textAt. A failed token exchange or a failed HTTP read reaches the caller as an
 * OAuth2AuthenticationException, so callers handle one exception type.
 */
package jetbrains.jetpass.auth.module.oauth2.dnq.client

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.intellij.hub.auth.oauth2.consumer.OAuth2TokenLoadException
import jetbrains.jetpass.auth.module.oauth2.api.OAuth2UserDetailsImpl
import jetbrains.jetpass.auth.module.oauth2.dnq.persistence.XdOAuth2AuthModule
import jetbrains.jetpass.auth.module.oauth2.rest.client.api.OAuth2UserDetails
import jetbrains.jetpass.client.oauth2.OAuth2Client
import jetbrains.jetpass.client.oauth2.auth.OAuth2CodeFlow
import jetbrains.jetpass.client.oauth2.token.OAuth2TokenFlow
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.pojo.api.authority.profile.EmailContactImpl
import mu.KLogging
import java.net.URI
import javax.ws.rs.ProcessingException
import javax.ws.rs.WebApplicationException
import javax.ws.rs.client.Client
import javax.ws.rs.core.MediaType.APPLICATION_JSON

/**
 * Talks to a generic OAuth 2.0 server: the module's URL is the authorization endpoint, tokenUrl the
 * token endpoint, and the user attributes are read from the JSON of userInfoUrl (and userEmailUrl)
 * at the module's '/'-separated paths, where a segment "a ?: b" takes the first of the keys present.
 */
class OAuth2API(
    private val client: Client
) {

    /**
     * tokenUrl is asserted non-null, so a module without a token URL fails here with a
     * NullPointerException before any request is sent. The module's scope is added first and
     * additionalScopes after it. The same client id and landing URI are reused when the code is
     * exchanged.
     */
    fun getCodeFlow(xdModule: XdOAuth2AuthModule, landingUri: URI, state: String?, additionalScopes: String?): OAuth2CodeFlow {
        return OAuth2Client
            .builder(client)
                .authURI(xdModule.url)
                .tokenURI(xdModule.tokenUrl!!)
            .build()
            .codeFlow()
                .addEncodedScope(xdModule.scope)
                .addEncodedScope(additionalScopes)
                .state(state)
                .redirectUri(landingUri)
                .clientId(xdModule.clientId)
            .build()
    }

    /**
     * A module without a client secret sends an empty string. formClientAuth decides whether the
     * client credentials go in the form body or in the Authorization header. The raw token string
     * is returned as the server sent it.
     */
    fun getToken(xdModule: XdOAuth2AuthModule, landingUri: URI, code: String): String {
        return try {
            getCodeFlow(xdModule, landingUri, null, null)
                .codeHandler
                .exchange(xdModule.clientSecret ?: "", code, null,
                    if (xdModule.formClientAuth) OAuth2TokenFlow.ClientAuth.FORM else OAuth2TokenFlow.ClientAuth.HEADER)
                .rawToken
        } catch (e: OAuth2TokenLoadException) {
            // Only token-load failures are wrapped here; any other exception from the exchange
            // reaches the caller unchanged.
            throw OAuth2AuthenticationException.cantLoadToken(e)
        }
    }

    /**
     * userInfoUrl is asserted non-null the same way tokenUrl is, so a module without it fails
     * before any request. Only the identifier is required; every other value may come back null.
     */
    fun getUserDetails(xdModule: XdOAuth2AuthModule, container: JetPassDAOContainer, token: String): OAuth2UserDetails {
        val userInfo = fetch(xdModule.userInfoUrl!!, token)
        // With no separate email endpoint, the email and its verified flag are read from the
        // user-info document, which is then fetched only once.
        val emailInfo = xdModule.userEmailUrl?.let { fetch(it, token) } ?: userInfo

        val identifier = userInfo.textAt(xdModule.userIdPath) ?: throw OAuth2AuthenticationException.noUserId(xdModule.userIdPath)
        val email = emailInfo.textAt(xdModule.userEmailPath)
        // String.toBoolean gives true only for "true" in any letter case, so "TRUE" means verified
        // and "yes" or "1" mean not verified. Only when the path is unset or holds no value does
        // the module's default decide.
        val verified = emailInfo.textAt(xdModule.userEmailVerifiedPath)?.toBoolean() ?: xdModule.isEmailVerifiedByDefault
        val pictureId = userInfo.textAt(xdModule.userPictureIdPath)
        // The picture id replaces "{id}" in the pattern; without a pattern the value is the picture URL itself.
        val avatar = pictureId?.let { id -> xdModule.userPictureUrlPattern?.replace("{id}", id) ?: id }

        // Logged at trace level only, and it includes the email.
        logger.trace { "Got user attributes from ${xdModule.userInfoUrl}: identifier - $identifier, email - ${email ?: ""}" }

        // The module is wrapped through the DAO container so the details carry the API view of the
        // module, not the persistence entity.
        return OAuth2UserDetailsImpl().also {
            it.setAuthModule(container.jetPassAuthModuleDAO.wrapEntity(xdModule))
            it.setIdentifier(identifier)
            it.setFullName(userInfo.textAt(xdModule.userNamePath))
            it.setEmail(email?.let { mail -> EmailContactImpl(mail, verified) })
            it.setAvatar(avatar)
        }
    }

    /**
     * Sends the token as a Bearer header and parses the body as a JSON tree. A non-success status
     * surfaces as WebApplicationException when the body is read as a String, and network or
     * parsing trouble as ProcessingException; both become cantFetchUser with the original as
     * cause.
     */
    private fun fetch(url: String, token: String): JsonNode {
        return try {
            ObjectMapper().readTree(client
                .target(url)
                .request(APPLICATION_JSON)
                .header("Authorization", "Bearer $token")
                .get(String::class.java))
        } catch (e: WebApplicationException) {
            throw OAuth2AuthenticationException.cantFetchUser(e)
        } catch (e: ProcessingException) {
            throw OAuth2AuthenticationException.cantFetchUser(e)
        }
    }

    /**
     * Example: path "data/emails/address ?: email" on {"data":{"emails":[{"email":"a@b"}]}} goes
     * root to data, then to the emails array. That array stands for its first element, where
     * "address" is missing and "email" is present, so the result is "a@b". A null path, a missing
     * key at any step or an empty array gives null.
     */
    private fun JsonNode.textAt(path: String?): String? {
        if (path == null) return null
        var node: JsonNode? = this
        for (segment in path.split('/')) {
            // An array stands for its first element.
            val current = node?.let { if (it.isArray) it.path(0) else it } ?: return null
            // Keys are split on "?:" and trimmed, and the first key whose value exists and is not
            // JSON null wins. So a key present with null still falls through to the next
            // alternative.
            node = segment.split("?:").map { it.trim() }.firstNotNullOfOrNull { key -> current.get(key)?.takeUnless { it.isNull } }
        }
        // Only scalar nodes yield text: a number or boolean comes back as its text, such as "42"
        // or "true". An object at the end of the path gives null rather than its JSON.
        return node?.let { if (it.isArray) it.path(0) else it }?.takeIf { it.isValueNode }?.asText()
    }

    companion object : KLogging()
}
