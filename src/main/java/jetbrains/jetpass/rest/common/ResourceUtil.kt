/*
 * Holds shared helpers for JAX-RS responses: content-type constants, a streaming entity read from
 * the classpath, checks for caching headers, and ETag and Cache-Control builders. ETags are
 * Base64-encoded when written and decoded when read from If-None-Match, so callers handle the
 * plain tag.
 */
package jetbrains.jetpass.rest.common

import javax.servlet.http.HttpServletRequest
import javax.ws.rs.container.ContainerResponseContext
import javax.ws.rs.core.CacheControl
import javax.ws.rs.core.HttpHeaders
import javax.ws.rs.core.Response.ResponseBuilder
import javax.ws.rs.core.StreamingOutput
import org.apache.commons.io.IOUtils
import org.glassfish.jersey.internal.util.Base64

const val JSON_UTF8 = "application/json;charset=UTF-8"

const val HTML_UTF8 = "text/html;charset=UTF-8"

const val PLAIN_TEXT_UTF8 = "text/plain;charset=UTF-8"

const val TEXT_CSV = "text/csv"

fun ResponseBuilder.classpathResourceEntity(resourcePath: String): ResponseBuilder {
    // The resource is opened when the builder is set up, not when the body is written. A missing
    // path gives null here and fails only once streaming starts.
    val inputStream = ResponseBuilder::classpathResourceEntity.javaClass.classLoader.getResourceAsStream(resourcePath)
    return entity(StreamingOutput { out ->
        try {
            IOUtils.copy(inputStream!!, out)
        } finally {
            // Both the resource stream and the response stream are closed after the copy, whether
            // or not it succeeds.
            inputStream?.close()
            out?.close()
        }
    })
}


fun ContainerResponseContext.hasCacheControl() = headers.containsKey(HttpHeaders.CACHE_CONTROL)

/**
 * This also reports true when If-None-Match is among the response headers.
 */
fun ContainerResponseContext.hasETag() = headers.run { containsKey(HttpHeaders.ETAG) || containsKey("If-None-Match") }

val HttpServletRequest.ifNoneMatch: String?
    get() = getHeader(HttpHeaders.IF_NONE_MATCH)?.let { Base64.decodeAsString(it) }

fun ResponseBuilder.etag(etag: String): ResponseBuilder = header(HttpHeaders.ETAG, Base64.encodeAsString(etag))

fun ResponseBuilder.nocache(): ResponseBuilder = cacheControl(CacheControl().also {
    it.isNoCache = true
})

/**
 * @param maxAge amount of seconds to cache
 */
fun ResponseBuilder.cache(maxAge: Int = 365 * 24 * 60 * 60): ResponseBuilder = cacheControl(CacheControl().also {
    // The default of 365 * 24 * 60 * 60 is 31,536,000 seconds, a 365-day year.
    it.maxAge = maxAge
})
