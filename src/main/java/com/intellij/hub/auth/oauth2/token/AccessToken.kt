/*
 * Pairs token data with a key version and signature bytes, and turns them into and out of text
 * laid out as data, ';', version, '.', Base64 signature, optionally behind a "Bearer " header
 * prefix. decode parses the layout encode writes. It reports each kind of parse failure through
 * its own InvalidTokenException factory. Equality and hashing use the data and the signature
 * contents but ignore keyVersion.
 */
package com.intellij.hub.auth.oauth2.token

import com.intellij.hub.auth.AuthToken
import com.intellij.hub.auth.InvalidTokenException
import java.util.Base64
import java.util.Date

open class AccessToken(
    val data: AccessTokenData,
    val keyVersion: Int,
    val signature: ByteArray,
) : AuthToken {
    val expirationDate: Date get() = data.expiration
    val ttlSeconds: Int get() = data.ttlSeconds

    fun getClient(): String {
        return data.client
    }

    fun getScope(): Array<String> {
        return data.scope
    }

    fun getUser(): String? {
        return data.user
    }

    val signatureBase64
        get() = Base64.getEncoder().encodeToString(signature)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as AccessToken

        if (data != other.data) return false
        // Arrays compare by reference with !=, so contentEquals is needed for a byte-wise
        // comparison.
        if (!signature.contentEquals(other.signature)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = data.hashCode()
        // contentHashCode keeps the hash consistent with contentEquals; keyVersion is left out
        // here as in equals.
        result = 31 * result + signature.contentHashCode()
        return result
    }

    override fun toString(): String {
        return this.javaClass.simpleName + "{" +
                "data=" + data +
                ", signature=" + signatureBase64 +
                '}'
    }

    override fun encode(): String {
        return data.encode() + DATA_DELIMITER + encodeVersionAndSignature()
    }

    private fun encodeVersionAndSignature(): String {
        return keyVersion.toString() + DELIMITER + signatureBase64
    }

    override val type: String
        get() = "Bearer"

    companion object {
        private const val DATA_DELIMITER = ";"
        private const val DELIMITER = "."

        fun decode(token: String): AccessToken {
            // Splitting on ';' first keeps the dots inside the data part away from the signature
            // split; "a;3.AAEC" gives data "a" and signature "3.AAEC", which yields version 3 and
            // bytes 0, 1, 2.
            val parts = token.split(DATA_DELIMITER)
            if (parts.size != 2) throw InvalidTokenException.malformedOAuthToken()

            val encodedTokenData = parts[0]
            val encodedSignature = parts[1]

            val tokenData: AccessTokenData = AccessTokenData.decode(encodedTokenData)

            val sigParts = encodedSignature.split(DELIMITER)
            if (sigParts.size != 2) throw InvalidTokenException.malformedTokenSignature()

            // The inner catch turns any failure in Base64 decoding or construction into a
            // signature error, so the outer catch only sees a NumberFormatException from toInt.
            try {
                val version = sigParts[0].toInt()
                try {
                    val signature = Base64.getDecoder().decode(sigParts[1])
                    return AccessToken(tokenData, version, signature)
                } catch (e: Exception) {
                    throw InvalidTokenException.malformedTokenSignature(e)
                }
            } catch (e: NumberFormatException) {
                throw InvalidTokenException.malformedTokenVersion(e)
            }
        }

        @Throws(
            InvalidTokenException::class
        )
        fun decodeHeader(header: String): AccessToken {
            if (!isBearer(header)) {
                throw InvalidTokenException.bearerAuthHeaderTypeExpected()
            }
            // Here the prefix match is case-sensitive, unlike in GuestToken.decodeHeader; the
            // offset skips all seven characters of "Bearer ", including the space.
            val offset = "Bearer ".length
            return decode(header.substring(offset))
        }

        fun encodeHeader(token: AccessToken): String {
            return "Bearer " + token.encode()
        }

        fun isBearer(header: String?): Boolean {
            return header != null && header.startsWith("Bearer ")
        }
    }
}
