package jetbrains.jetpass.client.oauth2.token

import com.intellij.hub.auth.oauth2.consumer.OAuth2TokenLoadException
import com.intellij.hub.auth.oauth2.consumer.TokenLoader
import com.intellij.hub.auth.oauth2.error.OAuthTokenErrorCode
import java.net.URI
import javax.ws.rs.client.Client
import javax.ws.rs.core.MultivaluedHashMap

/**
 * Represents a token flow for "authorization_code"
 */
class OAuth2CodeResponseFlow private constructor(builder: Builder) : OAuth2TokenFlow(builder) {
    private val code: String? = builder.code

    /**
     * PKCE
     */
    private val codeVerifier = builder.codeVerifier

    /**
     * (optional) If present, sent as the `redirect_uri` parameter of the token request.
     */
    private val redirectUri: URI? = builder.redirectUri

    /**
     * The latest known refresh token, remembered once it has been read from token data.
     */
    @Volatile
    private var _refreshToken: String? = null

    /**
     * The refresh token, or null if none is known.
     */
    val refreshToken: String?
        get() = getRefreshToken(tokenData)

    /**
     * Construct a [OAuth2RefreshTokenFlow] which is based on
     * this flow object. The new refresh token flow shares the client,
     * token URI, client id and secret with this flow.
     *
     * @return the refresh flow, or null if there is no refresh token
     */
    val refreshTokenFlow: OAuth2RefreshTokenFlow?
        get() = getRefreshTokenFlow(refreshToken)

    override fun buildParams(): MultivaluedHashMap<String, String> {
        val params = MultivaluedHashMap<String, String>()
        params.param("grant_type", "authorization_code")
        // Null values are passed as is, so a flow without a code or PKCE verifier still goes
        // through the same helper.
        params.param("code", code)
        params.param("code_verifier", codeVerifier)
        params.param("redirect_uri", redirectUri?.toASCIIString())
        params.scope("scope", scope, encodedScope)
        return params
    }

    /**
     * Remembers the new refresh token before exchanging it, so later reads of refreshToken use the
     * most recent one.
     */
    override fun refresh(data: TokenLoader.TokenData): TokenLoader.TokenData {
        return data.refreshToken
            ?.let { token ->
                _refreshToken = token
                // The flow is built from a non-null token here, so the non-null assertion always
                // holds.
                getRefreshTokenFlow(token)!!.tokenData
            }
            ?: throw OAuth2TokenLoadException(
                OAuthTokenErrorCode.INVALID_GRANT.createError(
                    "Unable to refresh expired token"
                )
            )
    }

    /**
     * A cached value takes precedence over currentData; the first non-null token read from the
     * data is cached.
     */
    private fun getRefreshToken(currentData: TokenLoader.TokenData): String? {
        return _refreshToken ?: currentData.refreshToken?.also {
            _refreshToken = it
        }
    }

    /**
     * Null in, null out; otherwise the refresh flow shares this flow's client, token URI, client
     * id and secret.
     */
    private fun getRefreshTokenFlow(token: String?): OAuth2RefreshTokenFlow? {
        return token?.let { refreshToken ->
            with(OAuth2RefreshTokenFlow.Builder(client, tokenURI).clientId(clientServiceId)) {
                appendSecret().token(refreshToken).build()
            }
        }
    }

    class Builder(client: Client, tokenURI: URI) : OAuth2TokenFlow.Builder<Builder, OAuth2CodeResponseFlow>(client, tokenURI) {
        internal var code: String? = null
        internal var codeVerifier: String? = null
        internal var redirectUri: URI? = null

        fun code(code: String?): Builder {
            this.code = code
            return this
        }

        fun redirectUri(redirectUri: URI?): Builder {
            this.redirectUri = redirectUri
            return this
        }

        fun redirectUri(redirectUri: String?): Builder {
            // URI.create throws IllegalArgumentException on a malformed string; null clears the
            // redirect URI.
            this.redirectUri = redirectUri?.let { URI.create(redirectUri) }
            return this
        }

        fun codeVerifier(codeVerifier: String?): Builder {
            this.codeVerifier = codeVerifier
            return this
        }

        public override fun build(): OAuth2CodeResponseFlow {
            return OAuth2CodeResponseFlow(this)
        }
    }
}
