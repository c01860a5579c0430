/*
 * Turns an HTTP Authorization header into a verified access token or token info and resolves the
 * user it belongs to. Bearer headers are decoded directly. Basic headers are exchanged for a token
 * through the accounts client's token holder. Permanent-token headers are looked up in the cache,
 * and guest headers map to the guest user. Every path except the guest one checks that the token's
 * scope includes this client's service id. The guest id and service id are fetched once, on first
 * use, and shared across threads.
 */
package jetbrains.jetpass.client.resource

import com.intellij.hub.auth.InvalidTokenException
import com.intellij.hub.auth.verifyExpiration
import com.intellij.hub.auth.verifyScope
import com.intellij.hub.auth.verifySignature
import com.intellij.hub.auth.basic.BasicAuthToken
import com.intellij.hub.auth.oauth2.token.AccessToken
import com.intellij.hub.auth.oauth2.token.GuestToken
import com.intellij.hub.auth.oauth2.token.PermanentToken
import jetbrains.jetpass.api.authority.auth.TokenInfo
import jetbrains.jetpass.client.accounts.BaseAccountsClient
import jetbrains.jetpass.client.accounts.Partial
import kotlin.LazyThreadSafetyMode

class RequestValidator(
    private val client: BaseAccountsClient,
    val permanentTokenCache: PermanentTokenCache) {

    /**
     * Fetched from the accounts client only on first access; if the guest or its id is null, the
     * double !! throws NullPointerException.
     */
    private val guestIdLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        client.getGuest(Partial.user(Partial.User.ID))!!.id!!
    }
    private val clientServiceIdLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // Every verify call requires this id as scope, so a client without one cannot validate any
        // token.
        client.clientServiceId ?: throw IllegalStateException("Unable to verify empty serviceId")
    }
    private val keySource = DSAPublicKeySource(client.hubClient)

    val guestId by guestIdLazy
    val clientServiceId by clientServiceIdLazy

    @Throws(InvalidTokenException::class)
    fun getUserId(header: String?): String? {
        // A null or empty header yields null here, whereas getUserIdOrGuestId falls back to the
        // guest id.
        return header.takeUnless(String?::isNullOrEmpty)?.run { getTokenInfo(this).user }
    }

    @Throws(InvalidTokenException::class)
    fun getUserIdOrGuestId(header: String?): String {
        return if (!header.isNullOrEmpty()) {
            getTokenInfo(header).user
        } else {
            guestId
        }
    }

    @Throws(InvalidTokenException::class)
    fun getAccessToken(header: String?): AccessToken {
        // Bearer is tested before Basic; a null header or any other scheme is rejected.
        val token = when {
            header != null && AccessToken.isBearer(header) -> getAccessTokenFromBearer(header)
            header != null && BasicAuthToken.isBasic(header) -> getAccessTokenFromBasic(header)
            else -> throw InvalidTokenException.invalidAuthHeaderType()
        }
        // Tokens obtained from Basic credentials go through the same scope, expiry and signature
        // checks as Bearer tokens.
        return verify(token)
    }

    @Throws(InvalidTokenException::class)
    fun getTokenInfo(header: String?): TokenInfo {
        return when {
            header != null && PermanentToken.isPermanentTokenHeader(header) ->
                verify(permanentTokenCache.getTokenInfo(PermanentToken.decodeHeader(header)))
            header != null && GuestToken.isGuestTokenHeader(header) -> {
                // Guest headers skip verification entirely: the result names the guest user, with
                // this service as both client and sole scope.
                val serviceId = this.clientServiceId
                object : TokenInfo {
                    override fun getId(): String? = null
                    override fun getClient() = serviceId
                    override fun getUser() = guestId
                    override fun getScope() = listOf(serviceId)
                }
            }
            else -> {
                // Any header that is neither permanent nor guest goes through getAccessToken,
                // which throws for unknown schemes.
                val token = getAccessToken(header)
                object : TokenInfo {
                    override fun getId(): String? = null
                    override fun getClient() = token.data.client
                    override fun getUser() = token.data.user
                    override fun getScope() = token.data.scope.toList()
                }
            }
        }
    }

    @Throws(InvalidTokenException::class)
    fun getAccessTokenFromBasic(basicAuthorizationHeader: String): AccessToken {
        val basic = BasicAuthToken.decodeHeader(basicAuthorizationHeader)
        return client.tokenHolder!!.getToken(basic).accessToken
    }

    @Throws(InvalidTokenException::class)
    fun getAccessTokenFromBearer(bearerAuthorizationHeader: String): AccessToken {
        return AccessToken.decodeHeader(bearerAuthorizationHeader)
    }

    @Throws(InvalidTokenException::class)
    fun verify(token: AccessToken): AccessToken {
        val clientServiceId = this.clientServiceId
        // Checks run in order (scope, then expiry, then signature), and the first failure throws.
        token.verifyScope(clientServiceId)
        token.verifyExpiration()
        token.verifySignature(keySource)
        return token
    }

    @Throws(InvalidTokenException::class)
    fun verify(token: TokenInfo): TokenInfo {
        val clientServiceId = this.clientServiceId
        // Permanent-token info gets only this scope check, with no expiry or signature step.
        verifyScope(token.scope.toList().toTypedArray(), clientServiceId)
        return token
    }
}
