package jetbrains.jetpass.core.security

import java.security.SecureRandom

/**
 * One shared generator for the whole process, so callers never create and seed their own.
 */
object SecureRandomSingleton {

    private val METHOD: String = "SHA1PRNG"

    // The first call forces the generator to seed itself
    private val random: SecureRandom = SecureRandom.getInstance(METHOD).apply {
        nextInt()
    }

    @JvmStatic
    fun get() = random
}
