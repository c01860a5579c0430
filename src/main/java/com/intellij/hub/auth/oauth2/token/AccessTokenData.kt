package com.intellij.hub.auth.oauth2.token

import com.intellij.hub.auth.InvalidTokenException
import java.util.Date

/**
 * Equality and hash ignore user, idToken and ttlSeconds, so tokens for different users with the
 * same client, scope and expiry compare equal.
 */
class AccessTokenData private constructor(
    val expiration: Date,
    val ttlSeconds: Int,
    val client: String,
    val user: String?,
    val idToken: String?,
    val scope: Array<String>
) {

    /**
     * @param expiration expiration date
     * @param client     client that requested the token
     * @param user       user that authorized the token
     * @param target     token scope
     */
    constructor(
        expiration: Date, client: String, user: String?, idToken: String?, target: Array<String>
    ) : this(expiration, toTTL(expiration), client, user, idToken, target)

    /**
     * @param timeToLiveSeconds token time to live in seconds
     * @param client            client that requested the token
     * @param user              user that authorized the token
     * @param target            token scope
     */
    constructor(
        timeToLiveSeconds: Int, client: String, user: String?, idToken: String?, target: Array<String>
    ) : this(fromTTL(timeToLiveSeconds), timeToLiveSeconds, client, user, idToken, target)


    /**
     * @param expiration expiration date
     * @param client     client that requested the token
     * @param user       user that authorized the token
     * @param scope      token scope
     */
    @Suppress("UNCHECKED_CAST")
    constructor(
        expiration: Date, client: String, user: String?, vararg scope: String
    ) : this(expiration, client, user, null, scope as Array<String>)

    /**
     * @param timeToLiveSeconds token time to live in seconds
     * @param client            client that requested the token
     * @param user              user that authorized the token
     * @param target            token scope
     */
    @Suppress("UNCHECKED_CAST")
    constructor(
        timeToLiveSeconds: Int, client: String, user: String?, vararg target: String
    ) : this(timeToLiveSeconds, client, user, null, target as Array<String>)

    val bytes: ByteArray
        get() = encode().toByteArray()

    fun encode(): String {
        // Fields are joined with '.', e.g. expiration 1000 ms, client "app", no user gives
        // "1000.app.." plus the encoded scope. idToken and ttlSeconds are not written, and a '.'
        // in client or user breaks decode.
        return expiration.time.toString() +
                DELIMITER + client +
                DELIMITER + (user ?: "") +
                DELIMITER + ScopeUtil.encodeScope(scope)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as AccessTokenData

        if (client != other.client) return false
        if (!scope.contentEquals(other.scope)) return false
        return expiration == other.expiration
    }

    override fun hashCode(): Int {
        var result = expiration.hashCode()
        result = 31 * result + client.hashCode()
        result = 31 * result + scope.contentHashCode()
        return result
    }

    override fun toString(): String {
        return this.javaClass.simpleName + "{" +
                "expiration=" + expiration +
                ", client=" + client +
                ", user=" + user +
                ", scope=" + scope.toList() +
                '}'
    }

    companion object {
        private const val DELIMITER = "."

        fun decode(data: String): AccessTokenData {
            val parts = data.split(DELIMITER)
            // Exactly four fields are required; any extra '.' makes more parts.
            if (parts.size != 4) throw InvalidTokenException.malformedTokenData()

            val expirationString = parts[0]
            val client = parts[1]
            val user = parts[2]
            val scope = parts[3]

            val expiration = try {
                expirationString.toLong()
            } catch (e: NumberFormatException) {
                throw InvalidTokenException.malformedTokenExpiration(e)
            }

            // idToken comes back null and ttlSeconds is recomputed from the current time, not
            // taken from the encoded form.
            return AccessTokenData(
                Date(expiration),
                client,
                if (user.isNotEmpty()) user else null,
                *ScopeUtil.decodeScope(scope)
            )
        }

        private fun toTTL(date: Date): Int {
            // Division truncates, e.g. 90.5 s left gives 90. A past date gives zero or a negative
            // value, and dates beyond about 68 years overflow Int.
            return ((date.time - System.currentTimeMillis()) / 1000).toInt()
        }

        private fun fromTTL(ttl: Int): Date {
            // 1000L keeps the math in Long so large TTLs don't overflow; e.g. ttl 3600 gives now +
            // 3,600,000 ms.
            return Date(System.currentTimeMillis() + (ttl * 1000L))
        }
    }
}
