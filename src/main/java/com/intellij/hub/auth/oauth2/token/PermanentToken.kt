/*
 * Builds and parses the permanent token string and the Bearer header that carries it. decodeHeader
 * strips the Bearer prefix and passes the rest to decode. decode checks the prefix, splits the
 * string into three parts and Base64url-decodes the two names, and it reports each kind of failure
 * as its own InvalidTokenException.
 */
package com.intellij.hub.auth.oauth2.token

import com.intellij.hub.auth.AuthToken
import com.intellij.hub.auth.InvalidTokenException
import java.nio.charset.StandardCharsets
import java.util.Base64

/**
 * A permanent token as a client presents it: `perm:` + Base64(user name) + `.` + Base64(token
 * name) + `.` + secret. Only the secret is checked by the server; the names tell who presents it.
 */
class PermanentToken(val username: String, val name: String, val secret: String) : AuthToken {
    override val type: String
        get() = AuthToken.BEARER_TYPE

    /**
     * Names are written in URL-safe Base64 without padding, so an encoded name never contains the
     * '.' delimiter.
     */
    override fun encode(): String =
        PREFIX + encodePart(username) + DELIMITER + encodePart(name) + DELIMITER + secret

    /**
     * The secret is left out of the text.
     */
    override fun toString(): String = "perm{$username, $name}"

    companion object {
        private const val PREFIX = "perm:"
        private const val DELIMITER = "."
        private const val HEADER_PREFIX = AuthToken.BEARER_PREFIX + PREFIX

        private fun encodePart(value: String) =
            Base64.getUrlEncoder().withoutPadding().encodeToString(value.toByteArray(StandardCharsets.UTF_8))

        private fun decodePart(value: String) = String(Base64.getUrlDecoder().decode(value), StandardCharsets.UTF_8)

        /**
         * Only the prefix is checked; a header that passes may still fail in decodeHeader.
         */
        @JvmStatic
        fun isPermanentTokenHeader(header: String?): Boolean = header != null && header.startsWith(HEADER_PREFIX)

        @JvmStatic
        fun decode(token: String): PermanentToken {
            if (!token.startsWith(PREFIX)) throw InvalidTokenException.malformedPermanentToken()
            val parts = token.substring(PREFIX.length).split(DELIMITER)
            // Exactly three parts are required, so a dot inside the secret gives four parts and is
            // rejected. An empty secret is refused, but empty names pass and decode to empty
            // strings.
            if (parts.size != 3 || parts[2].isEmpty()) throw InvalidTokenException.malformedPermanentToken()
            // The URL decoder throws IllegalArgumentException for characters outside its alphabet;
            // each name maps that to its own error.
            val username = try {
                decodePart(parts[0])
            } catch (e: IllegalArgumentException) {
                throw InvalidTokenException.malformedPermanentTokenUsername(e)
            }
            val name = try {
                decodePart(parts[1])
            } catch (e: IllegalArgumentException) {
                throw InvalidTokenException.malformedPermanentTokenName(e)
            }
            return PermanentToken(username, name, parts[2])
        }

        @JvmStatic
        @Throws(InvalidTokenException::class)
        fun decodeHeader(header: String): PermanentToken {
            // Checked before decode, so a header of another type gets the bearer-expected error
            // rather than a malformed-token error.
            if (!header.startsWith(AuthToken.BEARER_PREFIX)) throw InvalidTokenException.bearerAuthHeaderTypeExpected()
            return decode(header.substring(AuthToken.BEARER_PREFIX.length))
        }
    }
}
