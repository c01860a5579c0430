package jetbrains.jetpass.core.net

import java.net.MalformedURLException
import java.net.URI
import java.net.URISyntaxException
import java.net.URL

/**
 * Test if every non-empty line of given [String] is a valid URL.
 *
 * @param propertyValue the string to check.
 *
 * @return true if every line is lexically correct.
 */
fun isValidURLs(propertyValue: String?): Boolean =
    UriDecoder.splitAndTrim(propertyValue).all { it.isURI() && it.isURL() }

/**
 * Test if every non-empty line of given [String] is a valid URI.
 *
 * @param propertyValue the string to check.
 *
 * @return true if every line is lexically correct.
 */
fun isValidURIs(propertyValue: String?): Boolean =
    UriDecoder.splitAndTrim(propertyValue).all { it.isURI() }

/**
 * Test if given [String] is a valid URI.
 *
 * @receiver the string to check.
 *
 * @return true if string is lexically correct.
 */
fun String.isURI(): Boolean =
    try {
        // Underscores are swapped for hyphens so host names holding them still parse;
        // parseServerAuthority makes a malformed host fail here instead of falling back to a
        // registry authority.
        URI(replace("_", "-")).parseServerAuthority()
        true
    } catch (e: URISyntaxException) {
        // Only URISyntaxException is caught; any other exception from parsing passes to the
        // caller.
        false
    }

/**
 * Test if given [String] is a valid URL.
 *
 * @receiver the string to check.
 *
 * @return true if string is lexically correct.
 */
fun String.isURL(): Boolean =
    try {
        // Building the URL checks only the form and a known protocol; no connection is opened.
        URL(this)
        true
    } catch (e: MalformedURLException) {
        false
    }
