/*
 * Normalizes newline-separated URI lists by splitting on "\n", trimming, dropping carriage returns
 * and blank lines, then rejoining.
 */
package jetbrains.jetpass.core.net

object UriDecoder {
    @JvmStatic
    private val NEW_LINE = "\n"
    private val CARRIAGE_RETURN = '\r'

    @JvmStatic
    fun toString(uris: Iterable<String>) = uris.joinToString(NEW_LINE)

    @JvmStatic
    fun splitAndTrim(uris: String?): Iterable<String> = uris
        ?.splitToSequence(NEW_LINE)
        ?.mapNotNull { line ->
            line.trim()
                .filter { it != CARRIAGE_RETURN }
                .takeIf { it.isNotEmpty() }
        }?.toList() ?: emptyList()

    @JvmStatic
    fun fix(uris: String): String? = toString(splitAndTrim(uris)).takeIf { it.isNotEmpty() }
}
