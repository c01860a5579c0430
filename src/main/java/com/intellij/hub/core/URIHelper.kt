/*
 * Builds documentation URLs from the Documentation resource bundle, removing the
 * @doc.version.suffix@ placeholder, and turns a server URI into its api endpoint URI.
 */
package com.intellij.hub.core

import java.net.URI
import java.util.ResourceBundle

object URIHelper {

    private const val API_PATH = "api"
    private const val SLASH = "/"
    /**
     * Loaded once on first use of the object; a missing bundle makes that initialisation fail.
     */
    private val DOCUMENTATION_PROPERTIES = ResourceBundle.getBundle("com.intellij.hub.core.Documentation")

    val hubDocsURI: String
        get() = DOCUMENTATION_PROPERTIES.getString("hub.documentation.url").replace("@doc.version.suffix@", "")

    val hubDocsRestURI: String
        get() = DOCUMENTATION_PROPERTIES.getString("hub.documentation.rest.url").replace("@doc.version.suffix@", "")

    fun toApiUri(given: URI): URI {
        given.apply {
            // Trailing empty segments are dropped so that a trailing slash does not produce an empty element
            val pathElements = (path ?: "").split(SLASH).dropLastWhile { it.isEmpty() }.toTypedArray()
            val lastElement = pathElements.lastOrNull()
            return when {
                // A path already ending in api, in any case, is returned unchanged.
                API_PATH.equals(lastElement, ignoreCase = true) -> given
                else -> {
                    // drop(1) removes the empty element before the leading slash. For example,
                    // /hub/ gives ["", "hub"], newPath "hub/api" and the result /hub/api, while an
                    // empty path gives /api.
                    val newPath = (pathElements.drop(1) + API_PATH).joinToString(SLASH)
                    URI(scheme, authority, SLASH + newPath, query, fragment)
                }
            }
        }
    }

    @JvmStatic
    fun getHubDocsOAuthErrorURI(docPrefix: String, code: String): String {
        val errorURLFormat =
            DOCUMENTATION_PROPERTIES.getString("hub.documentation.oauth.error.url").replace("@doc.version.suffix@", "")
        // Fills the format with docPrefix and code as its arguments, in that order.
        return String.format(errorURLFormat, docPrefix, code)
    }
}
