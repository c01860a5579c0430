/*
 * Runs the server side of Google's OAuth2 authorization-code login. getCodeFlow builds the flow
 * against the module's auth server URL. getUser reuses that flow to trade the returned code for an
 * access token, then fetches the profile from Google's userinfo endpoint with the token.
 * getUserDetail calls getUser and copies the profile into a user-details object tied to the
 * module. Token and fetch failures are rethrown as GoogleAuthenticationException.
 */
package jetbrains.jetpass.auth.module.google.dnq.ui.login

import com.intellij.hub.auth.oauth2.consumer.OAuth2TokenLoadException
import jetbrains.jetpass.auth.module.google.api.user.details.GoogleUserDetailsImpl
import jetbrains.jetpass.auth.module.google.dnq.xd.XdGoogleAuthModule
import jetbrains.jetpass.auth.module.google.rest.client.api.GoogleUserDetails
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

class GoogleAPI(
    private val client: Client
) {

    /**
     * Requests the profile and email scopes; state may be null, and landingUrl is where the auth
     * server sends the code back.
     */
    fun getCodeFlow(xdModule: XdGoogleAuthModule, landingUrl: URI, state: String?): OAuth2CodeFlow {
        return OAuth2Client
            .builder(client)
                .authServerURI(xdModule.url)
            .build()
            .codeFlow()
                .addEncodedScope("profile")
                .addEncodedScope("email")
                .state(state)
                .redirectUri(landingUrl)
                .clientId(xdModule.clientId)
            .build()
    }

    fun getUser(xdModule: XdGoogleAuthModule, landingUrl: URI, code: String): User {
        val token = try {
            // The exchange needs no state, so null is passed, but the same landing URL is required
            // because OAuth2 expects the token request's redirect URI to match the authorization
            // request. A missing client secret is sent as an empty string, with credentials in the
            // form body.
            getCodeFlow(xdModule, landingUrl, null)
                .codeHandler
                .exchange(xdModule.clientSecret ?: "", code, null, OAuth2TokenFlow.ClientAuth.FORM)
                .rawToken
        } catch (e: OAuth2TokenLoadException) {
            throw GoogleAuthenticationException.cantLoadToken(e)
        }

        // HTTP error responses and client-side processing errors both become a user-fetch failure.
        return try {
            getGoogleBasicProfile(token)
        } catch (e: WebApplicationException) {
            throw GoogleAuthenticationException.cantFetchUser(e)
        } catch (e: ProcessingException) {
            throw GoogleAuthenticationException.cantFetchUser(e)
        }
    }

    private fun getGoogleBasicProfile(token: String): User {
        return client
                .target("https://www.googleapis.com/oauth2/v1/userinfo")
                .queryParam("fields", "id,name,picture,email")
                .request(APPLICATION_JSON)
                .header("Authorization", "Bearer $token")
                .get(GoogleUser::class.java)
    }

    fun getUserDetail(xdModule: XdGoogleAuthModule, landingUrl: URI, code: String, container: JetPassDAOContainer): GoogleUserDetails {
        val user = getUser(xdModule, landingUrl, code)

        logger.trace {
            "Got user attributes from Google: identifier - ${user.identifier}, " +
                    "fullName - ${user.fullName ?: ""}, " +
                    "email - ${user.email ?: ""}, " +
                    "avatar - ${user.avatar ?: ""}"
        }

        return GoogleUserDetailsImpl().also {
            it.setAuthModule(container.jetPassAuthModuleDAO.wrapEntity(xdModule))
            it.identifier = user.identifier
            it.fullName = user.fullName
            // A missing email stays null rather than producing an empty contact.
            it.setEmail(user.email?.let { mail -> EmailContactImpl(mail, true) })
            it.avatar = user.avatar
        }
    }

    companion object: KLogging()
}
