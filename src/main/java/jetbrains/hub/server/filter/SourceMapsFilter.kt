/*
 * Adds an X-SourceMap header to successful static-file responses by putting the requested file
 * name into a configured URI pattern. init reads the pattern from
 * HubInternalConfigurationParameters and optional comma-separated overrides for methods and
 * extensions. doFilter attaches the header before passing the request on. The header is added only
 * when every guard passes, and any exception while building it is logged at debug level and
 * swallowed, so the request itself continues.
 */
package jetbrains.hub.server.filter

import javax.servlet.FilterChain
import javax.servlet.FilterConfig
import javax.servlet.ServletRequest
import javax.servlet.ServletResponse
import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse

import jetbrains.hub.server.feature.HubInternalConfigurationParameters

import mu.KLogging

class SourceMapsFilter : FilterAdapter {
    companion object : KLogging() {
        private const val METHODS_PARAM = "methods"
        private const val FILE_EXTENSIONS_PARAM = "fileExtensions"

        private const val PLACEHOLDER = "%fileName%"
        private const val HEADER_NAME = "X-SourceMap"
    }

    /**
     * These defaults stay in place when an init parameter is absent. Given values are split and
     * trimmed, so "GET, HEAD" becomes [GET, HEAD].
     */
    private var methods: List<String> = listOf("GET")
    private var extensions: List<String> = listOf("js", "css")
    private var sourceMapUriPattern: String? = null

    override fun init(filterConfig: FilterConfig) {
        val config = HubInternalConfigurationParameters()
        sourceMapUriPattern = config.sourceMapsUriPattern

        filterConfig.getInitParameter(METHODS_PARAM)?.split(",")?.map { it.trim() }?.let { methods = it }
        filterConfig.getInitParameter(FILE_EXTENSIONS_PARAM)?.split(",")?.map { it.trim() }?.let { extensions = it }

        logger.debug {
            "Init parameters:\n\t" +
                "methods: $methods\n\t" +
                "fileExtensions: $extensions\n\t" +
                "URI pattern: ${sourceMapUriPattern ?: "empty"}\n"
        }
    }

    override fun doFilter(request: HttpServletRequest, response: HttpServletResponse, chain: FilterChain) {
        attachSourceMapsHeader(request, response)
        chain.doFilter(request, response)
    }

    private fun attachSourceMapsHeader(request: ServletRequest, response: ServletResponse) {
        val uriPattern = sourceMapUriPattern ?: return
        // A pattern without the placeholder would give every file the same header value, so it is
        // skipped.
        if (!uriPattern.contains(PLACEHOLDER)) return
        if (request !is HttpServletRequest) return
        if (response !is HttpServletResponse) return
        if (!methods.contains(request.method)) return
        // This is checked before the chain runs, so it sees the status as it stands at that point.
        if (response.status != 200) return

        try {
            val requestUri = request.requestURI
            if (!isFile(requestUri)) return
            val fileName = requestUri.substringAfterLast("/")
            // For "/static/app.js", fileName is "app.js" and fileExt is "js". A pattern
            // "/maps/%fileName%.map" then yields "/maps/app.js.map". Extension matching is exact
            // and case-sensitive.
            val fileExt = requestUri.substringAfterLast(".")

            if (!extensions.contains(fileExt)) return

            response.setHeader(
                HEADER_NAME,
                uriPattern.replace(
                    PLACEHOLDER,
                    fileName
                )
            )
        } catch (ex: Exception) {
            logger.debug(ex) { "Can't attach source maps header to the response on ${request.requestURI}" }
        }
    }

    private fun isFile(uri: String): Boolean {
        val dotIndex = uri.lastIndexOf(".")
        // A negative index means there is no dot, and index 0 means the dot is the first
        // character.
        if (dotIndex <= 0) return false
        val p = uri.lastIndexOf("/")
        // The dot must come after the last slash. For "/v1.2/api" the dot is at 3 and the slash at
        // 5, so the path is not treated as a file.
        return dotIndex > p
    }
}
