package jetbrains.jetpass.pojo.api.authority.profile

import java.util.regex.Pattern

/**
 * What an email address and a mail domain look like.
 */
object EmailUtils {
    /** One '@' between a local part and a domain, no blanks. */
    @JvmField
    val EMAIL_PATTERN: Pattern = Pattern.compile("^[^@\\s]+@[^@\\s]+$")

    /** Dot-separated labels of letters, digits and inner dashes, at least two labels. */
    @JvmField
    val DOMAIN_PATTERN = Regex("^[A-Za-z0-9](?:[A-Za-z0-9-]*[A-Za-z0-9])?(?:\\.[A-Za-z0-9](?:[A-Za-z0-9-]*[A-Za-z0-9])?)+$")

    /** The part of the address before '@'; null when there is none. */
    @JvmStatic
    fun getUsernameFromEmail(email: String?): String? =
        email?.substringBefore('@', "")?.takeIf { it.isNotEmpty() }

    /** The name without the mail domain, e.g. "ann" for "ann@example.com"; a name without '@' is kept. */
    @JvmStatic
    fun trimDomain(name: String): String = name.substringBefore('@')
}
