/*
 * Represents the single anonymous guest credential as a stateless object with a fixed encoded
 * value and type Bearer. Decoding builds no new token: it checks the text and returns this same
 * object, or throws InvalidTokenException.
 */
package com.intellij.hub.auth.oauth2.token

import com.intellij.hub.auth.AuthToken
import com.intellij.hub.auth.InvalidTokenException
import kotlin.jvm.JvmStatic

object GuestToken : AuthToken {
    private const val VALUE = "guest:anonymous"
    private const val HEADER = "Bearer $VALUE"

    override val type: String
        get() = "Bearer"

    override fun encode(): String {
        return VALUE
    }

    override fun toString(): String {
        return "guest"
    }

    @JvmStatic
    fun decode(data: String): GuestToken {
        // The comparison ignores case, so "GUEST:ANONYMOUS" also decodes.
        if (!data.equals(VALUE, true)) {
            throw InvalidTokenException.notGuestToken()
        }
        return this
    }

    @JvmStatic
    fun isGuestTokenHeader(header: String?): Boolean {
        // Matches the whole header, so trailing text or extra spaces give false, and so does a
        // null header.
        return HEADER.equals(header, ignoreCase = true)
    }

    @JvmStatic
    fun encodeHeader(): String {
        return HEADER
    }

    @JvmStatic
    @Throws(InvalidTokenException::class)
    fun decodeHeader(header: String): GuestToken {
        // Case-insensitive, like isGuestTokenHeader, so "bearer guest:anonymous"
        // is accepted by both.
        if (!header.startsWith("Bearer ", ignoreCase = true)) {
            throw InvalidTokenException.bearerAuthHeaderTypeExpected()
        }
        val length = "Bearer ".length
        return decode(header.substring(length))
    }
}
