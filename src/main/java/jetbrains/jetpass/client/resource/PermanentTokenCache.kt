/*
 * Defines token-info lookup with invalidation by token id, and a Builder that picks between a
 * pass-through implementation and a Caffeine-backed cached one.
 */
package jetbrains.jetpass.client.resource

import com.intellij.hub.auth.InvalidPermanentTokenException
import com.intellij.hub.auth.oauth2.token.PermanentToken
import jetbrains.jetpass.api.authority.auth.TokenInfo
import jetbrains.jetpass.client.accounts.BaseAccountsClient

interface PermanentTokenCache {
    @Throws(InvalidPermanentTokenException::class)
    fun getTokenInfo(token: PermanentToken): TokenInfo

    fun invalidate(tokenId: String)

    /**
     * With the defaults, PermanentTokenCacheImpl holds up to 1000 entries, each expiring 31
     * minutes after its last access.
     */
    data class Config(val maxSize: Long = 1_000 , val ttlMinutes: Long = 31)

    object Builder {
        @JvmStatic
        fun noCache(client: BaseAccountsClient): PermanentTokenCache = PermanentTokenNoCache(client)

        @JvmOverloads
        @JvmStatic
        fun cached(
            client: BaseAccountsClient,
            config: Config = Config(),
        ): PermanentTokenCache {
            // The cached variant wraps a fresh OAuthTokenInfoProvider, so cache misses still go to
            // Hub.
            return PermanentTokenCacheImpl(OAuthTokenInfoProvider(client), config)
        }
    }
}
