/*
 * Builds OAuth2 flow objects and queries auth-server endpoints through one JAX-RS Client.
 * OAuth2ClientBuilder collects the endpoint URIs, either all derived from one server URI or set
 * one at a time, and build() hands them to OAuth2Client; any URI never set stays null. Each
 * endpoint call or flow factory passes the URIs it needs through checkURI, so a missing URI fails
 * only when that operation is used. The overloads with arguments fill the matching flow builder
 * and build it.
 */
package jetbrains.jetpass.client.oauth2

import com.intellij.hub.auth.AuthToken
import com.intellij.hub.auth.request.AuthRequestParameter.AccessType
import com.intellij.hub.auth.request.AuthRequestParameter.RequestCredentials
import com.intellij.hub.auth.request.Header
import com.intellij.hub.core.URIHelper
import java.net.URI
import java.util.Locale
import javax.ws.rs.WebApplicationException
import javax.ws.rs.client.Client
import javax.ws.rs.client.ClientBuilder
import javax.ws.rs.core.UriBuilder
import jetbrains.jetpass.api.authority.auth.TokenInfo
import jetbrains.jetpass.client.oauth2.OAuth2Path.AUTH
import jetbrains.jetpass.client.oauth2.OAuth2Path.HUB_SCOPE
import jetbrains.jetpass.client.oauth2.OAuth2Path.PUBLIC_KEY
import jetbrains.jetpass.client.oauth2.OAuth2Path.TOKEN
import jetbrains.jetpass.client.oauth2.OAuth2Path.TOKEN_INFO
import jetbrains.jetpass.client.oauth2.auth.OAuth2CodeFlow
import jetbrains.jetpass.client.oauth2.auth.OAuth2ImplicitFlow
import jetbrains.jetpass.client.oauth2.token.OAuth2ClientFlow
import jetbrains.jetpass.client.oauth2.token.OAuth2RefreshTokenFlow
import jetbrains.jetpass.client.oauth2.token.OAuth2ResourceOwnerFlow
import jetbrains.jetpass.client.oauth2.token.OAuth2TokenFlow.ClientAuth
import jetbrains.jetpass.rest.dto.TokenInfoJSON

/**
 * Holds the shared Client and five nullable endpoint URIs; a null here is allowed until an
 * operation that needs it runs.
 */
class OAuth2Client(private val client: Client,
                   private val authURI: URI?,
                   private val tokenURI: URI?,
                   private val hubScopeURI: URI?,
                   private val publicKeyURI: URI?,
                   private val tokenInfoURI: URI?) {

  /**
   * Issues a fresh GET on every read, with no caching; a non-success status surfaces as
   * WebApplicationException per JAX-RS.
   */
  val hubScope: String @Throws(WebApplicationException::class) get() = client.target(checkURI(hubScopeURI)).request().get(String::class.java)

  val publicKey: String @Throws(WebApplicationException::class) get() = client.target(checkURI(publicKeyURI)).request().get(String::class.java)

  /**
   * Sends the token as an Authorization header built by Header.authorization, then maps the
   * response body to TokenInfoJSON, which is returned as a TokenInfo.
   */
  @Throws(WebApplicationException::class)
  fun getTokenInfo(token: AuthToken): TokenInfo {
    val header = Header.authorization(token)

    return client.target(checkURI(tokenInfoURI)).request().header(header.name, header.value).get(TokenInfoJSON::class.java)
  }

  /**
   * Returns the unbuilt builder, so callers can set options the convenience overload below does
   * not expose.
   */
  fun clientFlow() = OAuth2ClientFlow.Builder(client, checkURI(tokenURI))

  /**
   * The scope list is spread into varargs, so an empty list passes no scopes; client credentials
   * go in a header unless another ClientAuth is chosen.
   */
  fun clientFlow(clientId: String,
                 clientSecret: String,
                 scope: List<String>,
                 clientAuth: ClientAuth = ClientAuth.HEADER) = clientFlow().
      scope(*scope.toTypedArray()).
      clientId(clientId).
      clientSecret(clientSecret).
      clientAuth(clientAuth).
      build()

  /**
   * Needs both the authorization and token URIs, so either one being unset makes this throw.
   */
  fun codeFlow() = OAuth2CodeFlow.Builder(client, checkURI(authURI), checkURI(tokenURI))

  /**
   * requestRefreshToken picks OFFLINE access, otherwise ONLINE; forceApproval true sends approval
   * "force", false passes null.
   */
  fun codeFlow(clientId: String,
               redirectUri: URI,
               scope: List<String>,
               state: String?,
               requestRefreshToken: Boolean = false,
               credentialsRequest: RequestCredentials = RequestCredentials.DEFAULT,
               forceApproval: Boolean = false,
               message: String? = null) = codeFlow().
      clientId(clientId).
      redirectUri(redirectUri).
      scope(*scope.toTypedArray()).
      state(state).
      accessType(if (requestRefreshToken) AccessType.OFFLINE else AccessType.ONLINE).
      credentials(credentialsRequest).
      approval(if (forceApproval) "force".toLowerCase(Locale.getDefault()) else null).
      message(message).
      build()

  /**
   * check throws IllegalStateException on null, and the compiler then treats uri as non-null for
   * the return.
   */
  private fun checkURI(uri: URI?): URI {
    check(uri != null)

    return uri
  }

  /**
   * Uses only the authorization URI; unlike the code flow, this builder gets no access type.
   */
  fun implicitFlow() = OAuth2ImplicitFlow.Builder(client, checkURI(authURI))

  fun implicitFlow(clientId: String,
                   redirectUri: URI,
                   scope: List<String>,
                   state: String?,
                   credentialsRequest: RequestCredentials = RequestCredentials.DEFAULT,
                   forceApproval: Boolean = false,
                   message: String? = null) = implicitFlow().
      clientId(clientId).
      redirectUri(redirectUri).
      scope(*scope.toTypedArray()).
      state(state).
      credentials(credentialsRequest).
      approval(if (forceApproval) "force".toLowerCase(Locale.getDefault()) else null).
      message(message).build()

  /**
   * Uses the token URI; username and password are passed through to the builder as given.
   */
  fun resourceOwnerFlow() = OAuth2ResourceOwnerFlow.Builder(client, checkURI(tokenURI))

  fun resourceOwnerFlow(clientId: String,
                 clientSecret: String,
                 username: String,
                 password: String,
                 scope: List<String>,
                 requestRefreshToken: Boolean = false,
                 clientAuth: ClientAuth = ClientAuth.HEADER) = resourceOwnerFlow().
      clientId(clientId).
      clientSecret(clientSecret).
      username(username).
      password(password).
      scope(*scope.toTypedArray()).
      accessType(if (requestRefreshToken) AccessType.OFFLINE else AccessType.ONLINE).
      clientAuth(clientAuth).
      build()

  /**
   * The refresh token is set with token() before the client credentials and scope.
   */
  fun refreshTokenFlow() = OAuth2RefreshTokenFlow.Builder(client, checkURI(tokenURI))

  fun refreshTokenFlow(refreshToken: String,
                       clientId: String,
                       clientSecret: String,
                       scope: List<String>,
                       clientAuth: ClientAuth = ClientAuth.HEADER) = refreshTokenFlow().
      token(refreshToken).
      clientId(clientId).
      clientSecret(clientSecret).
      scope(*scope.toTypedArray()).
      clientAuth(clientAuth).
      build()

  companion object {
    // The default argument creates a new Client on each call, and @JvmOverloads gives Java callers
    // a no-argument builder() too.
    @JvmStatic
    @JvmOverloads
    fun builder(client: Client = ClientBuilder.newClient()) = OAuth2ClientBuilder(client)
  }

  /**
   * Mutable and not thread-safe; each setter returns this for chaining, and build() copies the
   * current URI values.
   */
  class OAuth2ClientBuilder(val client: Client) {
    private var authURI: URI? = null
    private var tokenURI: URI? = null
    private var hubScopeURI: URI? = null
    private var publicKeyURI: URI? = null
    private var tokenInfoURI: URI? = null

    fun baseUrl(baseUri: String) = baseUrl(URI.create(baseUri))

    fun baseUrl(baseUri: URI): OAuth2ClientBuilder {
      // Converts the base through URIHelper.toApiUri, then appends rest/oauth2, so any server-URI
      // endpoint paths hang below that prefix.
      val uri = UriBuilder.fromUri(URIHelper.toApiUri(baseUri)).path("rest").path("oauth2").build()

      return authServerURI(uri)
    }

    fun authServerURI(authServerURI: String) = authServerURI(URI.create(authServerURI))

    /**
     * Overwrites all five URIs at once, so calling it after authURI, tokenURI or tokenInfoURI
     * discards those values; call the single setters afterwards to override one endpoint.
     */
    fun authServerURI(authServerURI: URI): OAuth2ClientBuilder {
      authURI = client.target(authServerURI).path(AUTH.path).uri
      tokenURI = client.target(authServerURI).path(TOKEN.path).uri
      hubScopeURI = client.target(authServerURI).path(HUB_SCOPE.path).uri
      publicKeyURI = client.target(authServerURI).path(PUBLIC_KEY.path).uri
      tokenInfoURI = client.target(authServerURI).path(TOKEN_INFO.path).uri

      return this
    }

    fun authURI(authURI: String) = authURI(URI.create(authURI))

    /**
     * The hub scope and public key URIs have no single setters and are set only through
     * authServerURI or baseUrl.
     */
    fun authURI(authURI: URI): OAuth2ClientBuilder {
      this.authURI = authURI

      return this
    }

    fun tokenURI(tokenURI: String) = tokenURI(URI.create(tokenURI))

    fun tokenURI(tokenURI: URI): OAuth2ClientBuilder {
      this.tokenURI = tokenURI

      return this
    }

    fun tokenInfoURI(tokenInfoURI: String) = tokenInfoURI(URI.create(tokenInfoURI))

    fun tokenInfoURI(tokenInfoURI: URI): OAuth2ClientBuilder {
      this.tokenInfoURI = tokenInfoURI

      return this
    }

    /**
     * URIs never set are passed as null; no check happens here, only when a later operation needs
     * them.
     */
    fun build() = OAuth2Client(client, authURI, tokenURI, hubScopeURI, publicKeyURI, tokenInfoURI)
  }
}
