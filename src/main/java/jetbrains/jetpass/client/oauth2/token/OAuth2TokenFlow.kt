/*
 * Base for OAuth2 flows that get access tokens from a token endpoint and keep the last result in
 * an atomic cache. Subclasses supply the form parameters through buildParams. Each read of loader
 * builds a new SimpleTokenLoader from the token URI, those parameters and the client auth mode.
 * tokenData loads, using the client ID and secret as a basic auth token, when nothing is cached or
 * the cached data is expired. The token, raw token and authorization header all read through
 * tokenData, so any of them may start a request. getToken answers a BasicAuthToken by running a
 * separate resource-owner flow with this flow's client settings.
 */
package jetbrains.jetpass.client.oauth2.token

import com.intellij.hub.auth.basic.BasicAuthToken
import com.intellij.hub.auth.oauth2.consumer.OAuth2TokenLoadException
import com.intellij.hub.auth.oauth2.consumer.TokenHolder
import com.intellij.hub.auth.oauth2.consumer.TokenLoader
import com.intellij.hub.auth.oauth2.token.AccessToken
import com.intellij.hub.auth.request.Header
import jetbrains.jetpass.client.oauth2.OAuth2Flow
import jetbrains.jetpass.client.oauth2.SimpleTokenLoader
import java.net.URI
import java.util.concurrent.atomic.AtomicReference
import javax.ws.rs.client.Client
import javax.ws.rs.core.MultivaluedMap

abstract class OAuth2TokenFlow protected constructor(builder: Builder<*, *>) : OAuth2Flow(builder), TokenHolder<AccessToken> {

    protected val tokenURI = builder.tokenURI
    private val clientSecret = builder.clientSecret
    private val clientAuth = builder.clientAuth
    /**
     * Holds the last loaded token data and stays null until the first load; tokenData replaces it
     * only through compareAndSet.
     */
    private val cache: AtomicReference<TokenLoader.TokenData> = AtomicReference()
    val loader: TokenLoader
        get() {
            val resource = client.target(tokenURI)
            val params = buildParams()
            return SimpleTokenLoader(resource, params, clientAuth)
        }
    /**
     * Each check throws IllegalStateException on a null value, so loading needs both the client ID
     * and the secret to be set.
     */
    private val basicAuthToken: BasicAuthToken
        get() {
            val clientId = clientServiceId
            checkNotNull(clientId) { "Client ID is undefined" }
            val secret = clientSecret
            checkNotNull(secret) { "Client Secret is undefined" }
            return BasicAuthToken(clientId, secret)
        }
    @get:Throws(OAuth2TokenLoadException::class)
    override val token: AccessToken
        get() {
            val tokenData = tokenData
            return tokenData.accessToken
        }

    @Throws(OAuth2TokenLoadException::class)
    override fun getToken(token: BasicAuthToken): TokenLoader.TokenData {
        // A new flow is built on every call, so its cache starts empty and it always loads from
        // the endpoint; this flow's own cache is not changed.
        return OAuth2ResourceOwnerFlow.Builder(client, tokenURI)
            .scope(*scope)
            .clientSecret(clientSecret)
            .clientId(clientServiceId)
            .clientAuth(clientAuth)
            .username(token.username)
            .password(token.password)
            .build()
            .tokenData
    }

    @get:Throws(OAuth2TokenLoadException::class)
    val rawToken: String
        get() = tokenData.rawAccessToken

    @get:Throws(OAuth2TokenLoadException::class)
    override val header: Header
        get() = Header.authorization(token)

    protected abstract fun buildParams(): MultivaluedMap<String, String>

    /**
     * Copies this flow's secret and auth mode onto another builder, for subclasses that build
     * related flows.
     */
    protected fun <B : Builder<B, F>, F : OAuth2TokenFlow> B.appendSecret(): B {
        val result = clientSecret(this@OAuth2TokenFlow.clientSecret)
        result.clientAuth(this@OAuth2TokenFlow.clientAuth)
        return result
    }

    @get:Throws(OAuth2TokenLoadException::class)
    val tokenData: TokenLoader.TokenData
        get() {
            // There are three cases: an empty cache loads fresh data, an expired entry goes to
            // refresh, and a valid entry is returned with no request.
            val cache = cache.get()
            val data: TokenLoader.TokenData
            if (cache == null) {
                val loader = loader
                data = loader.loadAccessToken(basicAuthToken)
            } else if (cache.isExpired) {
                data = refresh(cache)
            } else {
                return cache
            }
            // if another thread replaced the cached data meanwhile, start over with the new value
            return if (this.cache.compareAndSet(cache, data)) data else tokenData
        }

    /**
     * By default the expired data is ignored and a full load with the client credentials runs
     * again; overriding this method changes how expired data is renewed.
     */
    protected open fun refresh(data: TokenLoader.TokenData): TokenLoader.TokenData {
        val loader = loader
        return loader.loadAccessToken(basicAuthToken)
    }

    enum class ClientAuth {
        HEADER,
        FORM
    }

    abstract class Builder<B : Builder<B, Flow>, Flow : OAuth2TokenFlow> protected constructor(client: Client, tokenURI: URI) : OAuth2Flow.Builder<B, Flow>(client) {

        internal val tokenURI = tokenURI
        internal var clientSecret: String? = null
        /**
         * Defaults to HEADER when clientAuth is never called.
         */
        internal var clientAuth = ClientAuth.HEADER

        fun clientSecret(serviceSecret: String?): B {
            clientSecret = serviceSecret
            // The unchecked cast holds only if each concrete builder passes itself as B, as
            // OAuth2ResourceOwnerFlow.Builder does.
            return this as B
        }

        fun clientAuth(clientAuth: ClientAuth): B {
            this.clientAuth = clientAuth
            return this as B
        }
    }
}
