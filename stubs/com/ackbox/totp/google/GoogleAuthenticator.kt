// Stand-in written for this program: RFC 6238 time-based one-time passwords (HMAC-SHA1, 30 second
// steps, 6 digits), the codes an authenticator app shows for the same secret.
package com.ackbox.totp.google

import com.ackbox.totp.TOTPSecretKey
import java.nio.ByteBuffer
import java.security.SecureRandom
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class GoogleAuthenticator internal constructor() {

    class Credentials(val secretKey: TOTPSecretKey, val scratchCodes: List<Int>)

    private val random = SecureRandom()

    fun createCredentials(): Credentials {
        val key = ByteArray(SECRET_SIZE)
        random.nextBytes(key)
        val scratchCodes = List(SCRATCH_CODES) { 10_000_000 + random.nextInt(90_000_000) }
        return Credentials(TOTPSecretKey.fromBytes(key), scratchCodes)
    }

    /**
     * True if the code is the one for the current time step or for one step before or after it,
     * to allow for clock drift.
     */
    fun authorize(secretKey: TOTPSecretKey, code: Int): Boolean {
        if (code < 0 || code >= MODULUS) return false
        val step = System.currentTimeMillis() / 1000 / TIME_STEP_SECONDS
        val key = secretKey.getBytes()
        return (-WINDOW..WINDOW).any { calculateCode(key, step + it) == code }
    }

    private fun calculateCode(key: ByteArray, step: Long): Int {
        val mac = Mac.getInstance(ALGORITHM)
        mac.init(SecretKeySpec(key, ALGORITHM))
        val hash = mac.doFinal(ByteBuffer.allocate(8).putLong(step).array())
        val offset = hash[hash.size - 1].toInt() and 0xf
        val binary = ((hash[offset].toInt() and 0x7f) shl 24) or
                ((hash[offset + 1].toInt() and 0xff) shl 16) or
                ((hash[offset + 2].toInt() and 0xff) shl 8) or
                (hash[offset + 3].toInt() and 0xff)
        return binary % MODULUS
    }

    private companion object {
        const val ALGORITHM = "HmacSHA1"
        const val TIME_STEP_SECONDS = 30L
        const val MODULUS = 1_000_000
        const val WINDOW = 1
        const val SECRET_SIZE = 10
        const val SCRATCH_CODES = 5
    }
}
