package jetbrains.jetpass.pojo.api.authority.profile

import org.apache.commons.lang.RandomStringUtils

/**
 * Rules for user logins: a login is a non-empty word with no white space and no path separators,
 * so that it can stand in URLs, queries and mentions as it is.
 */
object LoginUtils {
    private val INVALID_CHARS = Regex("[\\s/\\\\]")
    private val COUNTER_SUFFIX = Regex("\\d+$")

    @JvmStatic
    fun isValidLogin(login: String?): Boolean = !login.isNullOrEmpty() && !INVALID_CHARS.containsMatchIn(login)

    /** The login with each character that a login may not hold replaced by '_', or null for an empty login. */
    @JvmStatic
    fun fix(login: String?): String? {
        val fixed = login?.trim()?.replace(INVALID_CHARS, "_")
        return if (fixed.isNullOrEmpty()) null else fixed
    }

    /** A new login: the prefix followed by random letters and digits. */
    @JvmStatic
    fun generate(prefix: String): String = prefix + RandomStringUtils.randomAlphanumeric(10)

    /** The login without the number appended to it to make it unique. */
    @JvmStatic
    fun cutLoginCounter(login: String): String = login.replace(COUNTER_SUFFIX, "").ifEmpty { login }
}
