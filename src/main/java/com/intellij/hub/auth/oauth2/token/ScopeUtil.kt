package com.intellij.hub.auth.oauth2.token

import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

/**
 * Writes scopes the way they travel in an OAuth scope parameter and in an access token: each scope
 * is URL-encoded ('.' too, since it separates token fields) and the scopes are joined with spaces.
 */
object ScopeUtil {
    private const val SCOPE_DELIMITER = " "

    @JvmStatic
    fun encode(scope: String): String =
        URLEncoder.encode(scope, StandardCharsets.UTF_8.name()).replace(".", "%2E")

    @JvmStatic
    fun decode(scope: String): String = URLDecoder.decode(scope, StandardCharsets.UTF_8.name())

    @JvmStatic
    fun encodeScope(scope: Array<String>): String = scope.joinToString(SCOPE_DELIMITER) { encode(it) }

    @JvmStatic
    fun decodeScope(scope: String): Array<String> =
        scope.split(SCOPE_DELIMITER).filter { it.isNotEmpty() }.map { decode(it) }.toTypedArray()
}
