// Stand-in written for this program: a TOTP secret key held as raw bytes.
package com.ackbox.totp

import org.apache.commons.codec.binary.Base32

class TOTPSecretKey private constructor(private val bytes: ByteArray) {

    enum class KeyRepresentation {
        BASE32;

        internal fun encode(bytes: ByteArray): String = when (this) {
            BASE32 -> Base32().encodeToString(bytes)
        }

        internal fun decode(value: String): ByteArray = when (this) {
            BASE32 -> Base32().decode(value.replace(" ", "").uppercase())
        }
    }

    fun getBytes(): ByteArray = bytes.copyOf()

    fun to(representation: KeyRepresentation): String = representation.encode(bytes)

    companion object {
        @JvmStatic
        fun from(representation: KeyRepresentation, value: String): TOTPSecretKey = TOTPSecretKey(representation.decode(value))

        @JvmStatic
        fun fromBytes(bytes: ByteArray): TOTPSecretKey = TOTPSecretKey(bytes.copyOf())
    }
}
