/*
 * Caches permanent-token lookups, keyed by a hash of the token secret. Valid results and
 * rejections are both stored as Item, so a repeated bad token is refused without another remote
 * call until its entry expires. invalidate rewrites matching entries as rejections.
 */
package jetbrains.jetpass.client.resource

import com.github.benmanes.caffeine.cache.Cache
import com.github.benmanes.caffeine.cache.Caffeine
import com.intellij.hub.auth.InvalidPermanentTokenException
import com.intellij.hub.auth.oauth2.error.VerifyTokenErrorCode
import com.intellij.hub.auth.oauth2.token.PermanentToken
import java.security.MessageDigest
import java.util.Base64
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.function.Supplier
import jetbrains.jetpass.api.authority.auth.TokenInfo
import mu.KLogging

class PermanentTokenCacheImpl(
    private val tokenInfoProvider: TokenInfoProvider,
    config: PermanentTokenCache.Config,
    ticker: Supplier<Long>? = null,
    recordStats: Boolean = false,
) : PermanentTokenCache {
    /**
     * A null tokenInfo in Item marks a token known to be invalid, whether it was rejected by the
     * provider or later invalidated.
     */
    private val cache: Cache<String, Item>

    init {
        val caffeine = Caffeine.newBuilder()
            .expireAfterAccess(config.ttlMinutes, TimeUnit.MINUTES)
            .maximumSize(config.maxSize)
        if (recordStats) {
            caffeine.recordStats()
        }
        if (ticker != null) {
            // Caffeine reads the ticker as nanoseconds, so a supplied clock must count in
            // nanoseconds for the TTL to hold.
            caffeine.ticker { ticker.get() }
        }
        cache = caffeine.build()
    }

    override fun getTokenInfo(token: PermanentToken): TokenInfo {
        val secret = hash(token.secret)
        val item = try {
            // The loader catches only InvalidPermanentTokenException and stores it as Item(null);
            // any other exception from the provider propagates and nothing is cached for that key.
            cache.get(secret) { _ ->
                Item(
                    try {
                        tokenInfoProvider.getTokenInfo(token)
                    } catch (ex: InvalidPermanentTokenException) {
                        null
                    }
                )
            }
        } catch (ex: ExecutionException) {
            throw ex.cause ?: ex
        }
        // Each hit on a null entry throws a new exception that includes the encoded token.
        return item.tokenInfo ?: throw InvalidPermanentTokenException(
            VerifyTokenErrorCode.PERMANENT_TOKEN_INVALID,
            "Invalid authorization header: ${token.encode()}"
        )
    }

    // Entries of the token are kept but marked invalid rather than evicted
    override fun invalidate(tokenId: String) {
        with(cache.asMap()) {
            // Scans every entry. Entries already holding null never match, and put counts as
            // access, so a marked entry lives a full TTL from invalidation.
            filterValues { it.tokenInfo?.id == tokenId }
                .keys
                .forEach { cache.put(it, Item(null)) }
        }
    }

    /**
     * Counters stay at zero unless the cache was built with recordStats set.
     */
    fun printStats() : String {
        return cache.stats().toString()
    }

    private fun hash(message: String): String {
        val digest = MessageDigest.getInstance("SHA-256")
        // SHA-256 always yields 32 bytes, which Base64 encodes as a 44-character key.
        val hash = digest.digest(message.toByteArray())
        return Base64.getEncoder().encodeToString(hash)
    }

    private data class Item(val tokenInfo: TokenInfo?)

    companion object : KLogging()
}
