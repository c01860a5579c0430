package jetbrains.youtrack.security

import java.security.SecureRandom
import java.util.Base64

/**
 * Generates the secrets given out on registrations (tokens of integrations and the like).
 */
object SecretGenerationRegistrationHandler {
    private const val SECRET_BYTES = 32
    private val random = SecureRandom()

    /**
     * A new random secret, URL-safe Base64 without padding.
     */
    @JvmStatic
    fun newSecret(): String {
        val bytes = ByteArray(SECRET_BYTES)
        random.nextBytes(bytes)
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)
    }
}
