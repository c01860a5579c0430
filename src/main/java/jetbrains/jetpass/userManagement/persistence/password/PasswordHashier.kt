/*
 * Checks a plain password against the configured strength policy with zxcvbn. It also generates
 * random salts, hashes passwords with salted MD5, salted SHA-256 or bcrypt, and verifies a plain
 * password against a stored hash. All hashing goes through one shared bcrypt encoder and the
 * MessageDigestUtil helpers. The strength policy is read from the Spring-provided auth module
 * holder.
 */
package jetbrains.jetpass.userManagement.persistence.password

import com.nulabinc.zxcvbn.Strength
import com.nulabinc.zxcvbn.Zxcvbn
import jetbrains.exodus.core.crypto.MessageDigestUtil
import jetbrains.jetpass.core.security.SecureRandomSingleton
import jetbrains.jetpass.spring.SpringUtils
import jetbrains.jetpass.userManagement.persistence.authmodule.CoreAuthModuleHolder
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import org.apache.commons.lang.RandomStringUtils
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder

object PasswordHashier {
    private val coreAuthModuleHolder: CoreAuthModuleHolder by SpringUtils.bean()

    @JvmStatic
    private val bCryptPasswordEncoder = BCryptPasswordEncoder(7)

    @Throws(WeakPasswordException::class)
    fun checkPasswordStrength(plainPassword: String, user: XdBaseUser?) {
        val referenceScore = coreAuthModuleHolder.passwordStrengthPolicy
        // A policy score of zero or below turns the check off. Otherwise the zxcvbn score must
        // reach it, so a policy of 3 rejects a password scored 2.
        if (referenceScore > 0) {
            val strength = measure(plainPassword, user, emptyList())
            if (strength.score < referenceScore) throw WeakPasswordException(referenceScore, strength)
        }
    }

    /**
     * Tests password strength using Zxcvbn library but takes only the first 50
     * characters of a password.
     */
    fun measure(plainPassword: String, user: XdBaseUser?, usernames: List<String>): Strength {
        val zxcvbn = Zxcvbn()
        return zxcvbn.measure(
            plainPassword.take(50),
            ((user?.getSanitizedNames()?.toList() ?: emptyList()) + usernames).distinct()
        )
    }

    private fun XdBaseUser.getSanitizedNames(): Sequence<String> =
        sequenceOf(
            login,
            profile?.email?.email,
            visibleName
        ).filterNotNull()

    /**
     * Start and end of 0 take the whole character range, filtered to letters and digits, giving 42
     * characters drawn from the shared secure random source.
     */
    fun generateSaltDefault(): String = RandomStringUtils.random(42, 0, 0, true, true, null, SecureRandomSingleton.get())

    fun hash(plainPassword: String?, salt: String?, md5: Boolean, bcrypt: Boolean = false): String {
        if (plainPassword.isNullOrEmpty()) {
            throw IllegalArgumentException("Password should not be empty")
        }
        // A null salt counts as empty. MD5 prepends the salt and SHA-256 appends it, so salt "s"
        // and password "p" give "sp" for MD5 and "ps" for SHA-256.
        val plainWithSalt = if (md5) (salt ?: "") + plainPassword else plainPassword + (salt ?: "")
        // md5 is checked first, so it wins when both flags are set. The bcrypt branch ignores the
        // salt argument.
        return when {
            md5 -> MessageDigestUtil.MD5(plainWithSalt)
            bcrypt -> bCryptPasswordEncoder.encode(plainPassword)
            else -> MessageDigestUtil.sha256(plainWithSalt)
        }
    }

    /**
     * Bcrypt output differs on each encode, so bcrypt hashes are compared through the encoder. The
     * other hashes are recomputed and compared as strings.
     */
    fun matches(plainPassword: String, salt: String?, md5: Boolean, bcrypt: Boolean, password: String): Boolean =
        if (bcrypt) bCryptPasswordEncoder.matches(plainPassword, password)
        else password == hash(plainPassword, salt, md5, bcrypt)
}
