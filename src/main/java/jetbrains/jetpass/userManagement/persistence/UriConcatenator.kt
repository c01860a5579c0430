/*
 * Resolves a relative URI against an optional base URL, returning absolute inputs unchanged, and
 * strips trailing slashes from strings.
 */
package jetbrains.jetpass.userManagement.persistence

import java.net.URI

object UriConcatenator {

    fun concat(baseURL: String?, uri: String): URI {
        // The slash keeps the base's last segment: base /hub with users resolves to /hub/users,
        // not /users.
        val baseURI = baseURL?.takeIf { it.isNotEmpty() }?.let { URI(it) }?.let { it.appendSlash().normalize() }
        val resultURI = URI.create(uri).normalize()
        return if (baseURI == null || resultURI.isAbsolute) resultURI else baseURI.resolve(resultURI)
    }

    fun stripSlash(uri: String): String = uri.indices.reversed().firstOrNull { uri[it] != '/' }?.let { uri.substring(0..it) } ?: ""

}
