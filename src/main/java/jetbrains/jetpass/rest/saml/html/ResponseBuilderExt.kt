package jetbrains.jetpass.rest.saml.html

import javax.ws.rs.core.CacheControl
import javax.ws.rs.core.Response

/**
 * Forbids browsers and proxies to cache or store the response (Cache-Control: no-cache, no-store,
 * must-revalidate).
 */
fun Response.ResponseBuilder.noCache(): Response.ResponseBuilder = cacheControl(CacheControl().apply {
    isNoCache = true
    isNoStore = true
    isMustRevalidate = true
})
